/*
 * Holds the drawing options for an image-sequence display as plain mutable fields, each read and
 * written through a getter/setter pair with no validation, so unset fields keep Java's zero values
 * (false, 0, 0f, null).
 */
package com.evrevio.videopaper.phoneshow.animation.videoshow;

/**
 * @描述:绘制设置类。
 * */
public class VideoShowSetting {
	/*
	 * 是否反复播放
	 */
	private boolean isRecourse;
	/*
	 * 图片周期
	 */
	private int period;
	/*
	 * 图片缩放比例
	 */
	private float scaleV;
	/*
	 * 所有图片的路径地址
	 */
	private String VideoShow_Path;
	/*
	 * 需要绘制的图片类型
	 */
	private int BITMAP_TYPE;
	/*
	 * 是否直接展示第一张图。
	 */
	private boolean isOnlyOne;
	/**
	 * Like every field here, alpha is stored exactly as passed, with no clamping to any range.
	 */
	private int alpha;
	
	
	public boolean isRecourse() {
		return isRecourse;
	}
	public void setRecourse(boolean isRecourse) {
		this.isRecourse = isRecourse;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public float getScaleV() {
		return scaleV;
	}
	public void setScaleV(float scaleV) {
		this.scaleV = scaleV;
	}
	public String getVideoShow_Path() {
		return VideoShow_Path;
	}
	public void setVideoShow_Path(String videoShow_Path) {
		// The parameter differs from the field only in the case of its first letter, so the bare
		// name here is the field.
		VideoShow_Path = videoShow_Path;
	}
	public int getBITMAP_TYPE() {
		return BITMAP_TYPE;
	}
	public void setBITMAP_TYPE(int bITMAP_TYPE) {
		BITMAP_TYPE = bITMAP_TYPE;
	}
	public boolean isOnlyOne() {
		return isOnlyOne;
	}
	public void setOnlyOne(boolean isOnlyOne) {
		this.isOnlyOne = isOnlyOne;
	}
	public int getAlpha() {
		return alpha;
	}
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
