package com.evrevio.videopaper.part.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.ServerSetting;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.search.adapter.VideoNewFocusAdapter;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperListActivity;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperCardAdapter;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperCategorySubTagAdapter;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSubTagPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** The rules the list pages rest on, on a topic's list screen: empty list, error view and retry, the storage gate. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    private static final String NETWORK_ERROR = "Oops！网络好像有问题";

    /** The topic list screen as a topic card starts it ("from" empty: videos). */
    private static Intent topic(String id, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperListActivity.class);
        intent.putExtra("title", "专题");
        intent.putExtra("id", id);
        intent.putExtra("from", from);
        return intent;
    }

    private static String errorText(View screen) {
        return ((TextView) screen.findViewById(R.id.netErrAndLoad).findViewById(R.id.textView)).getText().toString();
    }

    /** A topic with no items gets an empty list: the error view says so (no crash on the missing throwable). */
    @Test
    public void anEmptyListShowsTheErrorView() {
        WallpaperListActivity screen = Lists.start(WallpaperListActivity.class, topic("no-such-topic", ""));
        View frame = screen.findViewById(R.id.frame_layout);
        Lists.waitFor(() -> NETWORK_ERROR.equals(errorText(frame)));
        assertEquals(View.VISIBLE, frame.findViewById(R.id.netErrAndLoad).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.mainView).getVisibility());
    }

    /** With the server unreachable the error view shows; a tap on it, once the server answers, loads the list. */
    @Test
    public void theErrorViewRetriesOnATap() {
        AppHost.startServer();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        WallpaperListActivity screen = Robolectric.buildActivity(WallpaperListActivity.class, topic("wt1", "wallpaer")).setup().get();
        View frame = screen.findViewById(R.id.frame_layout);
        Lists.waitFor(() -> NETWORK_ERROR.equals(errorText(frame)));

        AppHost.startServer();
        frame.findViewById(R.id.netErrAndLoad).performClick();
        RecyclerView list = Lists.list(frame, R.id.main_list, 5);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.mainView).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.netErrAndLoad).getVisibility());
        assertTrue(list.getAdapter().getItemCount() >= 5);
    }

    /** Without the storage permission a video card asks for it and opens nothing. */
    @Test
    public void aVideoCardWithoutStorageAsksForItAndOpensNothing() {
        AppHost.startServer();
        WallpaperListActivity screen = Robolectric.buildActivity(WallpaperListActivity.class, topic("vt1", "")).setup().get();
        RecyclerView list = Lists.list(screen.findViewById(R.id.frame_layout), R.id.main_list, 6);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.image_layout).performClick();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // the only screen started is the system's permission request
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A list's footer row, after two items, is reported where it is: shown as an insertion, hidden as a removal. */
    @Test
    public void theFooterRowIsReportedWhereItIs() {
        WallpaperListActivity screen = Robolectric.buildActivity(WallpaperListActivity.class, topic("wt1", "wallpaer")).setup().get();
        WallpaperCardAdapter cards = new WallpaperCardAdapter(screen);
        cards.setCards(new ArrayList<>(Arrays.asList(new WallpaperPOJO(), new WallpaperPOJO())));
        assertEquals("+2 -2", footerReports(cards, cards::setFooterVisible));
        VideoNewFocusAdapter videos = new VideoNewFocusAdapter(screen);
        videos.setData(new ArrayList<>(Arrays.asList(new VideoBean(), new VideoBean())));
        assertEquals("+2 -2", footerReports(videos, videos::setFooterEnable));
        WallpaperCategorySubTagAdapter subTags = new WallpaperCategorySubTagAdapter(screen);
        subTags.setData(new ArrayList<>(Arrays.asList(new WallpaperSubTagPOJO(), new WallpaperSubTagPOJO())));
        assertEquals("+2 -2", footerReports(subTags, subTags::setFooterEnable));
    }

    private static String footerReports(RecyclerView.Adapter<?> adapter, Consumer<Boolean> setFooter) {
        StringBuilder reports = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { reports.append(" +").append(start); }
            @Override public void onItemRangeRemoved(int start, int count) { reports.append(" -").append(start); }
        });
        setFooter.accept(true);
        setFooter.accept(false);
        return reports.toString().trim();
    }
}
