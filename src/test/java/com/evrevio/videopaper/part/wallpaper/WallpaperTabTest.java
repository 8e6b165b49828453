package com.evrevio.videopaper.part.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.video.Lists;
import com.evrevio.videopaper.part.wallpaper.activity.WallDeTailActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperCateListActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperListActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper tab's pages against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTabTest {

    /** Taps the card at {@code position} and returns the wallpaper the detail screen was started with. */
    private static WallpaperPOJO openDetail(View card) {
        card.performClick();
        return Lists.started(WallDeTailActivity.class).getParcelableExtra("wallpaper");
    }

    private static View card(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.image_layout);
    }

    /** The newest wallpapers, 12 a page, page 2 on scrolling; a card opens the detail with its wallpaper. */
    @Test
    public void newWallpapers() {
        MainActivity main = Lists.start(MainActivity.class, null);
        RecyclerView list = Lists.list(Lists.page(main, 1, 0).getView(), R.id.main_list, 12);
        list.scrollBy(0, 5000);
        Lists.waitFor(() -> list.getAdapter().getItemCount() >= 24);
        list.scrollToPosition(0);
        list.layout(0, 0, 480, 800);
        WallpaperPOJO wallpaper = openDetail(card(list, 0));
        assertEquals("w007", wallpaper.id);
        assertTrue(wallpaper.src.url.endsWith("/media/image/w007.png"));
    }

    /** The first category's sub-tags; a sub-tag opens its hot/new list, whose cards open the detail. */
    @Test
    public void wallpaperCategories() {
        MainActivity main = Lists.start(MainActivity.class, null);
        Fragment page = Lists.page(main, 1, 1);
        RecyclerView subTags = Lists.list(page.getView(), R.id.sub_tag_list, 3);
        assertEquals("花卉", Lists.rowText(subTags, 0, R.id.tag_title));
        subTags.getLayoutManager().findViewByPosition(0).performClick();
        WallpaperCateListActivity category = Lists.follow(WallpaperCateListActivity.class);
        assertEquals(2, ((ViewPager) category.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("花卉", ((TextView) category.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = Lists.list(category.findViewById(R.id.viewpager), R.id.main_list, 4);
        assertEquals("w002", openDetail(card(list, 0)).id);
    }

    /** A wallpaper topic's cover opens its list screen, whose cards open the detail; its thumbnails do too. */
    @Test
    public void wallpaperTopics() {
        MainActivity main = Lists.start(MainActivity.class, null);
        RecyclerView topics = Lists.list(Lists.page(main, 1, 2).getView(), R.id.main_list, 4);
        View topic = topics.getLayoutManager().findViewByPosition(0);
        assertEquals("w002", openDetail(topic.findViewById(R.id.specialitem_01)).id);
        topic.findViewById(R.id.specialmain_layout).performClick();
        WallpaperListActivity screen = Lists.follow(WallpaperListActivity.class);
        RecyclerView list = Lists.list(screen.findViewById(R.id.frame_layout), R.id.main_list, 5);
        assertEquals("w004", openDetail(card(list, 1)).id);
    }
}
