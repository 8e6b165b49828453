/*
 * Supplies the six cells of the share grid, each an icon and a label taken from two parallel
 * arrays indexed by position. Their order must match the position + 1 cases in BaseShareActivity's
 * click listener. getView inflates share_item only when no view is recycled and caches its two
 * child views in a ViewHolder stored as the view's tag.
 */
package com.jalmelio.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.share.R;
import com.jalmelio.share.pojo.SharePOJO;

public class ShareAdapter extends BaseAdapter {

	private Context context;
	private SharePOJO sharePojo;
	private String[] titles; // 分享平台名字（新浪微博、微信等）
	private int[] iconIds; // 分享平台图标资源ID

	private ViewHolder holder;
	
	public ShareAdapter(Context context,SharePOJO sharePojo) {

		this.context = context;
		this.sharePojo = sharePojo;
		
		titles = new String[] {

			context.getString(R.string.share_QQ),
			context.getString(R.string.share_SinaWeibo),
			context.getString(R.string.share_WeChat),
			context.getString(R.string.share_QQZone),
			context.getString(R.string.share_WeChatCircle),
			context.getString(R.string.share_More)
		};
		// Must keep the same length and order as titles, since getCount uses this length and
		// getView indexes both arrays.
		iconIds = new int[] {

			R.drawable.share_qq , R.drawable.share_sina , R.drawable.share_weixin , 			
			R.drawable.share_qzone , R.drawable.share_circle ,  R.drawable.share_more
		};
	}

	@Override
	public int getCount() {

		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.umeng_socialize_shareboard_image);
			holder.label = (TextView) convertView.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so no lookups by id are repeated.
			holder = (ViewHolder) convertView.getTag();
		}	

		holder.icon.setImageResource(iconIds[position]);		
		holder.label.setText(titles[position]);
		
		return convertView;
	}	

	class ViewHolder {
		ImageView icon;
		TextView label;
	}		
	

}
