/*
 * Shows video thumbnails for a grid of 3 columns (getSpanCount and getItemSpan) in one of two
 * modes set by the isLocal flag. In local mode every position is a video. Otherwise position 0 is
 * a header and video i sits at position i + 1; getItemCount, onBindViewHolder, delete and the
 * index tags on the images all apply this offset. Binding loads the preview with Glide, rounds its
 * corners and stores the list index on the image view. A tap reads that index back and opens
 * LocalPreviewActivity for the video with request code 5000.
 */
package com.evrevio.videopaper.part.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.LocalPreviewActivity;

import hugo.weaving.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPhoneVideoAdapter extends RecyclerView.Adapter<MyPhoneVideoAdapter.VideoHolder> {
    public final int DEFAULT_SPAN_COUNT = 3;
    public final int VIEW_TYPE_LIST_ITEM = 1;
    public final int VIEW_TYPE_LIST_HEADER = 2;
    private int mSpanCount = DEFAULT_SPAN_COUNT;
    private LayoutInflater mInflater;
    private Activity mContext;
    private ArrayList<VideoBean> mVideoList = new ArrayList<>();
    private boolean mIsLocalVideo = false;
    /**
     * Number of rows before the first video in non-local mode, which is the header.
     */
    private int mOtherItemNum = 1;

    public MyPhoneVideoAdapter(Activity context, List<VideoBean> list, boolean isLocal) {
        super();
        mIsLocalVideo = isLocal;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The videos are copied into the adapter's own ArrayList, so later adds or removals on the
        // caller's list do not show here.
        mVideoList.addAll(list);
        sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
    }

    private SimpleDateFormat sdf;

    //将毫秒数格式化为 mm:ss
    private String formatTime(long time) {
        // Formats the minute and second fields of a Date built from the milliseconds. For example,
        // 125000 gives "02:05" when the default time zone's offset is a whole number of hours;
        // values of an hour or more wrap, so 3725000 also gives "02:05".
        Date d = new Date(time);
        return sdf.format(d);
    }

    /**
     * Appends rather than replaces, and resets the mode for the whole list, so the header appears
     * or disappears for the items already present.
     */
    public void addAll(List<VideoBean> videoBeen, boolean isLocal) {
        mIsLocalVideo = isLocal;
        mVideoList.addAll(videoBeen);
        notifyDataSetChanged();
    }

    public void clear() {
        mVideoList.clear();
        notifyDataSetChanged();
    }

    /**
     * position is an index into the video list, not an adapter position. In non-local mode with 5
     * videos, delete(2) leaves 4 and notifies a removal at adapter position 3. Since 2 != 4, it
     * then marks positions 3 and 4 as changed, so those rows rebind and their image tags get their
     * new indices.
     */
    public void delete(int position) {
        mVideoList.remove(position);
        int adapterPosition = mIsLocalVideo ? position : position + mOtherItemNum;
        notifyItemRemoved(adapterPosition);
        if (position != mVideoList.size()) {
            notifyItemRangeChanged(adapterPosition, mVideoList.size() - position);
        }
    }

    /**
     * Returns the internal list itself; changes made through it bypass the adapter's
     * notifications.
     */
    public List<VideoBean> getAllItem() {
        return mVideoList;
    }

    public VideoBean getItem(int index) {
        return mVideoList.get(index);
    }

    @Override
    public int getItemCount() {
        if (!mIsLocalVideo) {
            return mVideoList.size() + 1;
        }
        return mVideoList.size();
    }

    /**
     * The header at position 0 (non-local mode only) spans all 3 columns; every other row takes one column.
     */
    public int getItemSpan(int position) {
        return (!mIsLocalVideo && position == 0) ? 3 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsLocalVideo) {
            return VIEW_TYPE_LIST_ITEM;
        }
        return position == 0 ? VIEW_TYPE_LIST_HEADER : VIEW_TYPE_LIST_ITEM;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        // The header holder has no image or time views, so header positions bind nothing.
        if (!mIsLocalVideo && position == 0) {
            return;
        }
        if (mIsLocalVideo) {
            VideoBean mVideo = getItem(position);

            // Loads the preview as a bitmap with a random placeholder color. Instead of Glide's
            // default set, it applies a drawable with a corner radius of 10 pixels.
            Glide.with(mContext)
                    .load(mVideo.localPreview)
                    .asBitmap()
                    .placeholder(StaticMethod.getRandomColor(mContext))
                    .into(new BitmapImageViewTarget(holder.mImageView) {
                        @DebugLog
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10);
                            holder.mImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // The tag holds the index into mVideoList that the click listener reads back; in local
            // mode it equals the adapter position.
            holder.mImageView.setTag(R.id.image_id, position);

            if (!mIsLocalVideo) {
                holder.mTimeText.setText("");
            }

        } else {
            // the first position is taken by the header
            VideoBean mVideo = getItem(position - mOtherItemNum);

            Glide.with(mContext)
                    .load(mVideo.localPreview)
                    .asBitmap()
                    .placeholder(StaticMethod.getRandomColor(mContext))
                    .into(new BitmapImageViewTarget(holder.mImageView) {
                        @DebugLog
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10);
                            holder.mImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // Stores position - 1, the video index, matching the getItem call above.
            holder.mImageView.setTag(R.id.image_id, (position - 1));
            if (!mIsLocalVideo) {
                // Clears the time label, so non-local rows show no time text.
                holder.mTimeText.setText("");
            }
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mIsLocalVideo) {
            View view = mInflater.inflate(R.layout.local_video_item_layout, parent, false);
            return new VideoHolder(view, viewType);
        }
        if (viewType == VIEW_TYPE_LIST_ITEM) {
            View view = mInflater.inflate(R.layout.local_video_item_layout, parent, false);
            return new VideoHolder(view, viewType);
        } else {
            View view = mInflater.inflate(R.layout.li_localvideo_header, parent, false);
            return new VideoHolder(view, viewType);
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTimeText;

        public VideoHolder(View itemView, int viewType) {
            super(itemView);
            // Item rows get full cell width and a height of AppInitializer.tripleColumnWidth, set
            // on the existing layout params before the view is laid out.
            if (viewType == VIEW_TYPE_LIST_ITEM) {
                ViewGroup.LayoutParams params = itemView.findViewById(R.id.local_item_layout).getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = AppInitializer.tripleColumnWidth;

                mImageView = (ImageView) itemView.findViewById(R.id.local_image);
                mTimeText = (TextView) itemView.findViewById(R.id.local_time);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the index stored at bind time. The range check skips taps whose
                        // stored index no longer fits the list, for example after clear() or after
                        // a delete before the row has rebound.
                        int position = (int) v.getTag(R.id.image_id);
                        if (position < 0 || position >= mVideoList.size()) {
                            return;
                        }
                        Intent intent = new Intent(mContext,
                                LocalPreviewActivity.class);
                        intent.putExtra("video", mVideoList.get(position));
                        intent.putExtra("is_download", mIsLocalVideo);
                        intent.putExtra("is_wallpaper", !mIsLocalVideo);
                        intent.putExtra("is_newlauncher", false);
                        intent.putExtra("position", position);
                        mContext.startActivityForResult(intent, 5000);
                    }
                });
            } else {
                View itemLayout = itemView.findViewById(R.id.header_item_layout);
                // Registering a listener marks the header layout clickable, so taps on it are
                // consumed and nothing else happens.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }
}
