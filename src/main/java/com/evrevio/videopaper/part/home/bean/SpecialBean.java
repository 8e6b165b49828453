/*
 * Carries a special-topic entry (cover, title, jump URL and large image) between components as a
 * Parcelable of four strings.
 */
package com.evrevio.videopaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *专题实体bean 
 */
public class SpecialBean implements Parcelable{

	/**
	 * No-arg constructor, so an empty instance can be built and filled field by field.
	 */
	public SpecialBean(){}
	
	
	public String cover;//封面
	
	public String title;//标题
	
	public String targetUrl;//跳转url
	
	public String image;//链接中的封面，大图
	
	 /**
	  * Must read in the order writeToParcel writes: cover, title, targetUrl, image.
	  */
	 protected SpecialBean(Parcel in){
		 cover = in.readString();
		 title = in.readString();
		 targetUrl = in.readString();
		 image = in.readString();
	 }
	 
	 @Override
	 public int describeContents(){
	 	return 0;
	 }
	 
	 @Override
	 public void writeToParcel(Parcel dest, int flags){
		 dest.writeString(cover);
		 dest.writeString(title);
		 dest.writeString(targetUrl);
		 dest.writeString(image);
	 };
	 
	 public static final Creator<SpecialBean> CREATOR = new Creator<SpecialBean>(){
	     	@Override
	     	public SpecialBean createFromParcel(Parcel in){
	     		return new SpecialBean(in);
	     }
	
	     	@Override
	     	public SpecialBean[] newArray(int size){
	     		return new SpecialBean[size];
	     	}
	 };
}
