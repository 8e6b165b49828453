package com.evrevio.videopaper.part.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.enter.bean.MainEntity;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.search.fragment.SearchVideoNewResultListFragment;
import com.evrevio.videopaper.part.search.fragment.SearchWallpaperResultListFragment;
import com.evrevio.videopaper.part.wallpaper.activity.WallDeTailActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Search from the home screen's button, against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The Main config as WelcomeActivity fetches and saves it. */
    private void saveMainConfig() throws Exception {
        final boolean[] saved = {false};
        ApiRequests.requestData("https://wallpaper.example/v3/video.php?do=Main", MainEntity.class)
                .subscribe(mainEntity -> {
                    Preferences.getInstance(app).saveMainEntity(mainEntity);
                    saved[0] = true;
                });
        waitFor("the Main config", () -> saved[0]);
    }

    /** Opens search as MainActivity's search button does and waits for the hot tags. */
    private SearchActivity openSearch() throws Exception {
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        ViewGroup hotTags = activity.findViewById(R.id.welcomeHotTagContainer);
        waitFor("the hot tags", () -> hotTags.getChildCount() > 0);
        return activity;
    }

    private SearchActivity start(Intent intent) throws Exception {
        saveMainConfig();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent);
        // On a device the window is attached in the same step as the resume that sends the hot-tag
        // request, so the reply finds the page on screen; here the window goes up first for that.
        controller.create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.resume().topActivityResumed(true).get();
    }

    private static void search(SearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.toolbarTextInput);
        input.requestFocus();
        input.setText(keyword);
        activity.findViewById(R.id.toolbarSubmitBtn).performClick();
    }

    private static <T extends Fragment> T page(SearchActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** The result cards' items, in list order. */
    private static List<String> ids(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.main_list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.image_layout);
            if (image != null && image.getTag() instanceof WallpaperPOJO) {
                ids.add(((WallpaperPOJO) image.getTag()).id);
            }
        }
        return ids;
    }

    private static View card(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.main_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_layout);
    }

    @Test
    public void hotTagsThenAKeywordListsVideosAndWallpapersWhichOpen() throws Exception {
        SearchActivity activity = openSearch();
        EditText input = activity.findViewById(R.id.toolbarTextInput);
        String placeholder = Preferences.getInstance(app).getSearch().placeholder;
        assertEquals(placeholder, input.getHint().toString());
        ViewGroup hotTags = activity.findViewById(R.id.welcomeHotTagContainer);
        // the hottest tag of the catalogue leads both the hint and the hot tags
        assertEquals(placeholder, ((TextView) hotTags.getChildAt(0).findViewById(R.id.flowTagItem)).getText().toString());

        search(activity, "樱 花");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchResult).getVisibility());
        waitFor("the result pages", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        SearchVideoNewResultListFragment videos = page(activity, SearchVideoNewResultListFragment.class);
        SearchWallpaperResultListFragment wallpapers = page(activity, SearchWallpaperResultListFragment.class);
        waitFor("the results", () -> !ids(videos).isEmpty() && !ids(wallpapers).isEmpty());
        assertEquals(Arrays.asList("v019"), ids(videos));
        assertEquals(Arrays.asList("w001", "w024"), ids(wallpapers));

        card(videos, 0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("v019", ((VideoBean) preview.getParcelableExtra("video")).resid);
        card(wallpapers, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallDeTailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w024", ((WallpaperPOJO) detail.getParcelableExtra("wallpaper")).id);

        // the keyword, without its space, heads the history shown under the hot tags
        ViewGroup history = activity.findViewById(R.id.welcomeHistoryTagContainer);
        assertEquals("樱花", ((TextView) history.getChildAt(0).findViewById(R.id.flowTagItem)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeHistoryTagLine).getVisibility());
    }

    @Test
    public void theNextPageIsAppendedAtTheEndOfTheList() throws Exception {
        SearchActivity activity = openSearch();
        // two tags at once: 18 videos, one page of 12 and a second of 6
        search(activity, "风景动物");
        waitFor("the result pages", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        SearchVideoNewResultListFragment videos = page(activity, SearchVideoNewResultListFragment.class);
        RecyclerView list = videos.getView().findViewById(R.id.main_list);
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 18 cards and the footer, which tells the end once reached
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 19);
        boolean asked = false;
        for (String request : AppHost.server().requests()) {
            asked |= request.contains("do=Video.Search.ShowList") && request.contains("&page=2");
        }
        assertTrue(asked);
    }

    @Test
    public void aKeywordInTheStartIntentIsSearchedAtOnceWithoutItsSpaces() throws Exception {
        Intent intent = new Intent(app, SearchActivity.class);
        intent.putExtra("keyword", "极 光");
        SearchActivity activity = start(intent);
        waitFor("the result pages", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        assertEquals("极光", ((EditText) activity.findViewById(R.id.toolbarTextInput)).getText().toString());
        SearchVideoNewResultListFragment videos = page(activity, SearchVideoNewResultListFragment.class);
        SearchWallpaperResultListFragment wallpapers = page(activity, SearchWallpaperResultListFragment.class);
        waitFor("the results", () -> !ids(videos).isEmpty() && !ids(wallpapers).isEmpty());
        assertEquals(Arrays.asList("v009"), ids(videos));
        assertEquals(Arrays.asList("w032"), ids(wallpapers));
    }

    @Test
    public void noMatchShowsNoCardsButTheEmptyPage() throws Exception {
        SearchActivity activity = openSearch();
        search(activity, "不存在的词");
        waitFor("the result pages", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        SearchVideoNewResultListFragment videos = page(activity, SearchVideoNewResultListFragment.class);
        SearchWallpaperResultListFragment wallpapers = page(activity, SearchWallpaperResultListFragment.class);
        for (Fragment result : Arrays.<Fragment>asList(videos, wallpapers)) {
            View error = result.getView().findViewById(R.id.netErrAndLoad);
            // an empty answer takes the failed-load path: the error page replaces the list
            waitFor("the empty page", () -> error.getVisibility() == View.VISIBLE
                    && error.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, result.getView().findViewById(R.id.mainView).getVisibility());
            assertTrue(ids(result).isEmpty());
        }
    }

    @Test
    public void withoutTheSavedSearchConfigTheScreenCloses() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class))
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
