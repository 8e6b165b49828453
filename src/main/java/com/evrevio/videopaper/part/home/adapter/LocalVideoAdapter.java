/*
 * Shows videos in a three-column grid in one of two modes picked by the isLocal flag. In local
 * mode each adapter position maps straight to an entry of mVideoList. Otherwise position 0 is a
 * header that opens MyVideoActivity, and each later position is shifted by one to reach the list.
 * Bound cells store their list index as a tag, which the cell's click handler reads to open
 * LocalPreviewActivity for a result. getItemCount, getItemViewType, onBindViewHolder and delete
 * all apply the same one-slot header offset, so they must be changed together.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.LocalPreviewActivity;
import com.evrevio.videopaper.part.video.activity.MyVideoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoHolder> {
    private LayoutInflater mInflater;
    private SimpleDateFormat sdf;
    //定义了三列
    public final int DEFAULT_SPAN_COUNT = 3;
    public final int VIEW_TYPE_LIST_ITEM = 1;
    public final int VIEW_TYPE_LIST_HEADER = 2;
    private int mSpanCount = 3;
    /**
     * Number of header slots ahead of the videos in non-local mode. delete and onBindViewHolder
     * add or subtract it, while getItemCount and getItemViewType assume it is 1.
     */
    private int mOtherItemNum = 1;
    /**
     * The adapter owns this list: the constructor and addAll copy references into it, so later
     * changes to the caller's list do not show up here.
     */
    private ArrayList<VideoBean> mVideoList = new ArrayList<>();
    private boolean mIsLocal = false;
    private Activity mContext;

    /**
     * isLocal is set before anything is bound; it decides whether a header exists, the item count,
     * and how positions map to list indexes.
     */
    public LocalVideoAdapter(Activity context, List<VideoBean> data, boolean isLocal) {
        this.mIsLocal = isLocal;

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mVideoList.addAll(data);
        sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // In local mode every row is a video cell whatever its view type. Otherwise the type from
        // getItemViewType picks the video layout or the header layout. The type is passed on so
        // the holder knows which views to look up.
        if (mIsLocal) {
            View view = mInflater.inflate(R.layout.local_video_item_layout, viewGroup, false);
            return new VideoHolder(view, i);
        } else {
            if (i == VIEW_TYPE_LIST_ITEM) {
                View view = mInflater.inflate(R.layout.local_video_item_layout, viewGroup, false);
                return new VideoHolder(view, i);
            } else {
                View view = mInflater.inflate(R.layout.li_localvideo_header, viewGroup, false);
                return new VideoHolder(view, i);
            }
        }

    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * Wires up a cell once, when it is created; what the cell shows is set later in
     * onBindViewHolder.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTimeText;

        public VideoHolder(View view, int i) {
            super(view);
            // 1 is VIEW_TYPE_LIST_ITEM; any other type is treated as the header.
            if (i == 1) {
                View layout = view.findViewById(R.id.local_item_layout);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height comes from a width computed for three columns, so all video cells
                // share one height.
                layoutParams.height = AppInitializer.tripleColumnWidth;

                mImageView = (ImageView) view.findViewById(R.id.local_image);
                mTimeText = (TextView) view.findViewById(R.id.local_time);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the index into mVideoList set during binding, not the
                        // adapter position. The range check skips taps on a cell whose tag is out
                        // of range, which can happen between a delete and the delayed full
                        // refresh.
                        int position = (int) view.getTag(R.id.image_id);
                        if (position >= 0 && position < mVideoList.size()) {
                            Intent intent = new Intent(mContext, LocalPreviewActivity.class);
                            intent.putExtra("video", mVideoList.get(position));
                            // The two flags are always opposite: local mode opens the preview as a
                            // wallpaper, the other mode as a download. Request code 5000 returns
                            // the result to the activity passed to the constructor.
                            intent.putExtra("is_download", !mIsLocal);
                            intent.putExtra("is_wallpaper", mIsLocal);
                            intent.putExtra("is_newlauncher", false);
                            intent.putExtra("position", position);
                            mContext.startActivityForResult(intent, 5000);
                        }
                    }
                });
            } else {
                View layout = view.findViewById(R.id.header_item_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MyVideoActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }

        }
    }

    public void clear() {
        mVideoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so call clear first to swap the contents. The mode flag is
     * also replaced, which changes whether a header row exists.
     */
    public void addAll(List<VideoBean> videoBeans, boolean isLocal) {
        this.mIsLocal = isLocal;
        mVideoList.addAll(videoBeans);
        notifyDataSetChanged();
    }

    /**
     * position indexes mVideoList directly; the removed cell sits after the header when there is
     * one. The Handler is bound to the calling thread's looper, so this must run on the main
     * thread.
     */
    public void delete(final int position) {
        mVideoList.remove(position);
        // Adapter positions include the header, so the list index is moved by one in non-local
        // mode. For example, with a header and five videos, deleting index 2 drops the list to
        // four and removes adapter position 3. The range from 3 on, 4 − 2 = 2 items, is then
        // marked changed.
        notifyItemRemoved(mIsLocal ? position : position + mOtherItemNum);
        notifyItemRangeChanged(mIsLocal ? position : position + mOtherItemNum, mVideoList.size() - position);

        // The full refresh half a second later rebinds every cell, so the stored index tags match
        // the shortened list once the removal animation has had time to run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder videoHolder, int myPosition) {
        // The header has nothing to bind; its click handler was set when its holder was created.
        if (!mIsLocal && myPosition == 0) {
            return;
        }
        if (mIsLocal) {
            VideoBean videoBean = getItem(myPosition);
            Glide.with(mContext)
                    .load(videoBean.localPreview)
                    .asBitmap()
                    .placeholder(WallpaperUtils.getRandomBgColor(mContext))
                    .into(new BitmapImageViewTarget(videoHolder.mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10);
                            if (mIsLocal) {
                                // Local cells switch to CENTER, so the bitmap is drawn unscaled in
                                // the middle of the view.
                                videoHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
                            }
                            videoHolder.mImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // In this mode the list index equals the adapter position, so the position is stored
            // directly.
            videoHolder.mImageView.setTag(R.id.image_id, myPosition);
            if (!mIsLocal) {
                videoHolder.mTimeText.setText("");
            }
        } else {
            // Subtracting the header slot turns the adapter position into a list index; position 1
            // reads the first video.
            VideoBean videoBean = getItem(myPosition - mOtherItemNum);
            Log.i("dadi", "videoBean=========videoBean.localPreview===========" + videoBean.localPreview);
            Glide.with(mContext)
                    .load(videoBean.localPreview)
                    .asBitmap()
                    .placeholder(WallpaperUtils.getRandomBgColor(mContext))
                    .into(new BitmapImageViewTarget(videoHolder.mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10);
                            videoHolder.mImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // The stored tag is the list index, so the click handler can use it without knowing
            // about the header.
            videoHolder.mImageView.setTag(R.id.image_id, myPosition - mOtherItemNum);
            videoHolder.mTimeText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (mIsLocal) {
            return mVideoList.size();
        } else {
            // The extra slot is the header at position 0.
            return mVideoList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsLocal) {
            return VIEW_TYPE_LIST_ITEM;
        } else {
            // Let the first item be a header item.
            if (position == 0) {
                return VIEW_TYPE_LIST_HEADER;
            } else {
                return VIEW_TYPE_LIST_ITEM;
            }
        }
    }

    /**
     * Takes a list index, not an adapter position; in non-local mode the header slot must be
     * subtracted first.
     */
    public VideoBean getItem(int position) {
        return mVideoList.get(position);
    }

    /**
     * Returns the live list itself, so changes made through it bypass the adapter's notify calls.
     */
    public List<VideoBean> getAllItem() {
        return mVideoList;
    }

    private String formatTime(long time) {
        return sdf.format(new Date(time));//long类型转成Date类型
    }

    /**
     * Position 0 takes all DEFAULT_SPAN_COUNT (3) columns, so the header fills a whole row. Every
     * other position takes one column.
     */
    public int getItemSpan(int position) {
        if (position == 0) {
            return DEFAULT_SPAN_COUNT;
        } else {
            return 1;
        }
    }
}
