/*
 * RecyclerView adapter for a grid of local video thumbnails with two layouts: in download mode
 * every position is a video, otherwise position 0 is a header and videos are shifted down by one.
 * Each thumbnail is loaded with Glide and shown with rounded corners. A tap reads the list index
 * stored in the image's tag and opens LocalPreviewActivity for a result. The downloadMode flag is
 * set in the constructor and can be changed by appendVideos. It decides the item count, view
 * types, binding, span sizes and preview extras.
 */
package com.evrevio.videopaper.part.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.LocalPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalVideoAdapter2 extends
        RecyclerView.Adapter<LocalVideoAdapter2.LocalVideoViewHolder> {

    private Activity activity;

    private SimpleDateFormat timeFormat;
    private LayoutInflater inflater;
    /**
     * Number of columns the header spans; getSpanSize returns it for the header row.
     */
    public final int fullSpan = 3;
    public final int itemViewType = 1;
    public final int headerViewType = 2;
    private int columnCount = 3;
    /**
     * Rows before the first video when not in download mode; subtracting it from an adapter
     * position gives the list index.
     */
    private int headerOffset = 1;
    private boolean downloadMode = false;

    /**
     * The constructor and appendVideos add into this list, so later changes to a caller's list are
     * not seen here.
     */
    private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();

    public LocalVideoAdapter2(Activity app, List<VideoBean> videos, boolean downloadMode) {
        this.downloadMode = downloadMode;
        this.activity = app;
        inflater = LayoutInflater.from(app);
        this.videos.addAll(videos);
        timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    }

    /**
     * In download mode every row uses the video item layout, whatever the viewType. Otherwise
     * viewType picks the item or the header layout. The holder gets viewType and wires the
     * thumbnail tap only for itemViewType.
     */
    public LocalVideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View item = null;
        if(downloadMode) {
            item = inflater.inflate(R.layout.local_video_item_layout, parent, false);
            return new LocalVideoViewHolder(item, viewType);
        }//if
        if (viewType == itemViewType) {
            item = inflater.inflate(R.layout.local_video_item_layout, parent, false);
        } else {
            item = inflater.inflate(R.layout.li_localvideo_header, parent, false);
        }
        return new LocalVideoViewHolder(item, viewType);
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Changing the mode can change the header offset, row count and view types, so a full refresh
     * is sent, not an insertion notice.
     */
    public void appendVideos(List<VideoBean> videoList, boolean downloadMode) {
        this.downloadMode = downloadMode;
        videos.addAll(videoList);
        notifyDataSetChanged();
    }

    /**
     * Takes a list index. Rebinding the rows after it refreshes the index each image tag holds,
     * which the click handler uses to pick the video.
     */
    public void removeVideo(int position) {
        videos.remove(position);
        // Outside download mode, list index 2 is adapter position 3, because the header takes
        // position 0.
        int offset = downloadMode ? 0 : headerOffset;
        notifyItemRemoved(position + offset);
        //如果移除的是最后一个，忽略
        if (position != videos.size()) { //如果移除的是中间的某个，需要刷新
            // Example: with 5 videos, removing index 1 leaves 4, so videos at indices 1 to 3 are
            // rebound (count 3).
            notifyItemRangeChanged(position + offset, videos.size() - position);
        }
    }

    public void bindItem(final LocalVideoViewHolder holder, final int position) {

        // Position 0 outside download mode is the header row; nothing is bound to it.
        if (!downloadMode && position == 0) {
            View listHeader = holder.itemView;
            return;
        } else if(downloadMode) {

            // There is no header in download mode, so the adapter position is the list index.
            final VideoBean video = getVideo(position);

            // setResource is overridden so the loaded bitmap is shown as a RoundedBitmapDrawable
            // with radius 10 rather than set directly.
            Glide.with(activity).load(video.localPreview).asBitmap()
                    .placeholder(WallpaperUtils.getRandomBgColor(activity)).into(new BitmapImageViewTarget(holder.image){
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(10);
                    holder.image.setImageDrawable(circularBitmapDrawable);
                }
            });
            // The click handler in the view holder reads this list index back.
            holder.image.setTag(R.id.image_id, position);

            if(!this.downloadMode) {
                holder.time.setText("");
            }
            return;
        }//if

        // With one header row, adapter position 3 gives list index 2.
        final VideoBean video = getVideo(position - headerOffset);

        Glide.with(activity).load(video.localPreview).asBitmap()
                .placeholder(WallpaperUtils.getRandomBgColor(activity)).into(new BitmapImageViewTarget(holder.image){
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(10);
                holder.image.setImageDrawable(circularBitmapDrawable);
            }
        });
        // position - 1 equals position - headerOffset while headerOffset is 1.
        holder.image.setTag(R.id.image_id, position - 1);
        if(!this.downloadMode) {
            holder.time.setText("");
        }

    }

    @Override
    public void onBindViewHolder(LocalVideoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Outside download mode one row is added for the header: 4 videos give 5 rows, or 4 in
     * download mode.
     */
    @Override
    public int getItemCount() {
        if(downloadMode) {
            return this.videos.size();
        }
        return this.videos.size() + 1;
    }

    @Override
    public LocalVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if(downloadMode) {
            return this.itemViewType;
        }

        if (position == 0) {
            return headerViewType;
        }
        return itemViewType;
    }

    /**
     * pos is a list index, not an adapter position; ArrayList throws IndexOutOfBoundsException
     * when it is out of range.
     */
    public VideoBean getVideo(int pos) {
        return videos.get(pos);
    }

    /**
     * Returns the internal list itself, so changes made through it send no notify call.
     */
    public List<VideoBean> getVideos() {
        return videos;
    }


    /**
     * 获取指定 position 对应的 SpanSize
     */
    public int getSpanSize(int position) {
        // Outside download mode, the header at position 0 takes the full 3-column width. Every
        // other cell takes one column.
        if (!downloadMode && position == 0) {
            return fullSpan;
        } else {
            return 1;
        }
    }


    /**
     * Inner rather than static, so its click handler can read the adapter's videos, activity and
     * current downloadMode.
     */
    class LocalVideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView time;

        public LocalVideoViewHolder(final View itemView, int type) {
            super(itemView);
            if (type == itemViewType) {

                // Video rows get the full width and a fixed height of
                // AppInitializer.tripleColumnWidth; header rows keep their layout's size.
                final View layout = itemView.findViewById(R.id.local_item_layout);
                final ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = AppInitializer.tripleColumnWidth;

                image = (ImageView) itemView.findViewById(R.id.local_image);
                time = (TextView) itemView.findViewById(R.id.local_time);
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The range check drops taps whose stored index no longer fits the list,
                        // e.g. after removals.
                        int position = (int) view.getTag(R.id.image_id);
                        if (position < 0 || position >= videos.size()) {
                            return;
                        }
                        Intent intent = new Intent(activity, LocalPreviewActivity.class);
                        intent.putExtra("video", videos.get(position));
                        // is_download and is_wallpaper are always opposites, both read from the
                        // mode at the time of the tap.
                        intent.putExtra("is_download", LocalVideoAdapter2.this.downloadMode);
                        intent.putExtra("is_wallpaper", !LocalVideoAdapter2.this.downloadMode);
                        intent.putExtra("is_newlauncher", false);
                        intent.putExtra("position", position);
                        // Started for a result with request code 5000, so the outcome comes back
                        // to the activity's onActivityResult.
                        activity.startActivityForResult(intent, 5000);
                    }
                });

            } else {//end if

                // Header taps are consumed with no action.
                itemView.findViewById(R.id.header_item_layout)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
        }

    }

}
