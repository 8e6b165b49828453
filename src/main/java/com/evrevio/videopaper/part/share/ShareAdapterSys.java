/*
 * Turns a list of AppInfo entries into share-board rows, choosing each row's icon and label from
 * the entry's package name. getView reuses recycled rows through a ViewHolder kept in the view
 * tag, so inflation and view lookups happen once per row view rather than once per bind.
 */
package com.evrevio.videopaper.part.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevio.videopaper.R;

import java.util.List;

public class ShareAdapterSys extends BaseAdapter {

	private List<AppInfo> mData;
	private Context mContext;
	public ShareAdapterSys(Context context,List<AppInfo> data){
		this.mContext = context;
		this.mData = data;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.umeng_socialize_shareboard_image);
			holder.textView = (TextView)convertView.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// getPkgName() must not be null, because equals is called on it for every row.
		AppInfo item =	mData.get(position);
		// Five package names are recognized, and the app's own package maps to the "more" entry. A
		// package that matches none of them leaves the row with the icon and text it already had;
		// for a recycled row, those belong to an earlier item.
		if(item.getPkgName().equals("com.tencent.mm")){
			holder.imageView.setImageResource(R.drawable.share_weixin);
			holder.textView.setText(mContext.getString(R.string.share_WeChat));
		}else if(item.getPkgName().equals("com.tencent.mobileqq")){
			holder.imageView.setImageResource(R.drawable.share_qq);
			holder.textView.setText(mContext.getString(R.string.share_QQ));
		}else if(item.getPkgName().equals("com.qzone")){
			holder.imageView.setImageResource(R.drawable.share_qzone);
			holder.textView.setText(mContext.getString(R.string.share_QQZone));
		}else if(item.getPkgName().equals("com.sina.weibo")){
			holder.imageView.setImageResource(R.drawable.share_sina);
			holder.textView.setText(mContext.getString(R.string.share_SinaWeibo));
		}else if(item.getPkgName().equals("com.evrevio.videopaper")){
			holder.imageView.setImageResource(R.drawable.share_more);
			holder.textView.setText(mContext.getString(R.string.share_More));
		}
		return convertView;
	}
	private ViewHolder holder;

	class ViewHolder{
		ImageView imageView;
		TextView textView;
	}
	private int i;
	private int[] resid;
	private String[] name;

}
