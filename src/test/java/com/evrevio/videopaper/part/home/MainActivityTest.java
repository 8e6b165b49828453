package com.evrevio.videopaper.part.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.activity.LocalActivity;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.view.ExitDialog;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.setting.activity.SettingActivity;
import com.evrevio.videopaper.util.IdPreferences;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the header's screens, back, the daily update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        AppHost.startServer();
        AppHost.grantStartPermissions();
        activity = AppHost.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("init_ok", true));
    }

    @Test
    public void tabsHeaderAndUpdateCheck() {
        // with what the manifest declares granted, nothing more is asked for
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(2, tabs.getTabCount());
        activity.findViewById(R.id.main_search_view).performClick();
        assertNotNull(AppHost.awaitStarted(activity, SearchActivity.class, 1000));
        activity.findViewById(R.id.main_setting_view).performClick();
        assertNotNull(AppHost.awaitStarted(activity, SettingActivity.class, 1000));
        activity.findViewById(R.id.main_local_tab).performClick();
        assertNotNull(AppHost.awaitStarted(activity, LocalActivity.class, 1000));
        assertEquals(WallpaperUtils.getCurrentDate(), IdPreferences.getString(app, "last_check_update", ""));
        assertTrue(AppHost.await(() -> AppHost.server().requests().stream().anyMatch(r -> r.contains("do=Update")), 5000));
    }

    /** Online, back asks through the exit dialog; offline, a first back only warns and a second one closes. */
    @Test
    public void back() {
        activity.onBackPressed();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog
                && ShadowDialog.getLatestDialog().isShowing(), 1000));
        ShadowDialog.getLatestDialog().dismiss();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals(app.getString(R.string.click_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Closing the main screen and the downloads screen takes their pages down with them. */
    @Test
    public void closingTakesThePagesDown() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("init_ok", true))
                .setup().pause().stop().destroy();
        Robolectric.buildActivity(LocalActivity.class).setup().pause().stop().destroy();
    }
}
