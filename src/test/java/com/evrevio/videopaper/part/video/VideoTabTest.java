package com.evrevio.videopaper.part.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.video.activity.VideoCateNewListActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperListActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video tab's pages against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /** Taps the card at {@code position} and returns the video the preview was started with. */
    private static VideoBean openPreview(RecyclerView list, int position) {
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.image_layout).performClick();
        Intent preview = Lists.started(PreviewActivity.class);
        return preview.getParcelableExtra("video");
    }

    private static String idAt(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.image_layout);
        return ((WallpaperPOJO) card.getTag()).id;
    }

    /** The newest videos with their covers, 12 a page; scrolling on loads page 2; a card opens the preview. */
    @Test
    public void newVideos() {
        MainActivity main = Lists.start(MainActivity.class, null);
        RecyclerView list = Lists.list(Lists.page(main, 0, 0).getView(), R.id.main_list, 12);
        assertEquals("v007", idAt(list, 0));
        Lists.waitFor(() -> Lists.imageShown(list, 0, R.id.image_layout));

        list.scrollBy(0, 5000);
        Lists.waitFor(() -> list.getAdapter().getItemCount() >= 24);

        VideoBean video = openPreview(list, 0);
        assertEquals("v007", video.resid);
        assertTrue(video.url.endsWith("/media/video/v007.mp4"));
    }

    /** The VIP videos, opening the preview. */
    @Test
    public void vipVideos() {
        MainActivity main = Lists.start(MainActivity.class, null);
        RecyclerView list = Lists.list(Lists.page(main, 0, 3).getView(), R.id.main_list, 12);
        assertEquals("v019", idAt(list, 1));
        assertEquals("v019", openPreview(list, 1).resid);
    }

    /** A video topic's cover opens its list screen, whose cards open the preview. */
    @Test
    public void videoTopics() {
        MainActivity main = Lists.start(MainActivity.class, null);
        RecyclerView topics = Lists.list(Lists.page(main, 0, 2).getView(), R.id.main_list, 4);
        topics.getLayoutManager().findViewByPosition(0).findViewById(R.id.specialmain_layout).performClick();
        WallpaperListActivity topic = Lists.follow(WallpaperListActivity.class);
        RecyclerView list = Lists.list(topic.findViewById(R.id.frame_layout), R.id.main_list, 6);
        assertEquals("v013", idAt(list, 0));
        assertEquals("v013", openPreview(list, 0).resid);
    }

    /** A tapped category shows its sub-tags; a sub-tag opens its hot/new list, whose cards open the preview. */
    @Test
    public void videoCategories() {
        MainActivity main = Lists.start(MainActivity.class, null);
        Fragment page = Lists.page(main, 0, 1);
        RecyclerView tags = Lists.list(page.getView(), R.id.tag_list, 4);
        RecyclerView subTags = Lists.list(page.getView(), R.id.sub_tag_list, 3);
        Lists.touch(tags, 1);
        Lists.waitFor(() -> "猫咪".equals(Lists.rowText(subTags, 0, R.id.tag_title)));
        subTags.getLayoutManager().findViewByPosition(0).performClick();
        VideoCateNewListActivity category = Lists.follow(VideoCateNewListActivity.class);
        ViewPager pager = category.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView list = Lists.list(category.findViewById(R.id.viewpager), R.id.main_list, 3);
        assertEquals("猫咪", ((TextView) category.findViewById(R.id.title_text)).getText().toString());
        assertEquals("v010", idAt(list, 0));
        assertEquals("v010", openPreview(list, 0).resid);
    }

    /** Paging stops where meta.page == meta.pages: the VIP list (2 pages) asks for no third and says it has reached the end. */
    @Test
    public void pagingStopsAtTheLastPage() {
        MainActivity main = Lists.start(MainActivity.class, null);
        int before = AppHost.server().requests().size();
        RecyclerView list = Lists.list(Lists.page(main, 0, 3).getView(), R.id.main_list, 12);
        list.scrollBy(0, 5000);
        Lists.waitFor(() -> list.getAdapter().getItemCount() >= 24);
        list.scrollBy(0, 5000);
        Lists.waitFor(() -> "已经到底了".equals(Lists.rowText(list, list.getAdapter().getItemCount() - 1, R.id.statusText)));
        List<String> pages = new ArrayList<>();
        for (String request : AppHost.server().requests().subList(before, AppHost.server().requests().size())) {
            if (request.startsWith("POST /api/product/main?")) {
                pages.add(request.replaceAll(".*[?&](page=\\d+).*", "$1"));
            }
        }
        assertEquals(Arrays.asList("page=1", "page=2"), pages);
    }
}
