package com.evrevio.videopaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService;
import com.evrevio.videopaper.setting.activity.SettingActivity;
import com.evrevio.videopaper.setting.activity.WhiteListActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's rows, opened as the main screen's settings button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void startServer() {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rowsDoTheirThing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting_view).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.sb_wifi_play).performClick();
        assertFalse(Preferences.of(app).getBoolean("wifi_play", true));

        // desktop sound reaches the service while it is the live wallpaper
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MovieLiveWallpaperService.class));
        activity.findViewById(R.id.sb_voice).performClick();
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals(MovieLiveWallpaperService.class.getName(), sound.getComponent().getClassName());
        assertEquals(2, sound.getIntExtra("wallpaper_set", 0));
        assertFalse(Preferences.of(app).getBoolean("open_voice", true));

        activity.findViewById(R.id.ll_policy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhiteListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("which", 0));

        TextView version = activity.findViewById(R.id.tv_version);
        assertEquals(activity.getString(R.string.li_current) + "1.0.0", version.getText().toString());
        int before = AppHost.updateRequests();
        activity.findViewById(R.id.ll_version).performClick();
        waitFor(() -> AppHost.updateRequests() > before);

        File cached = new File(PathHelper.Paths.cacheDir, "some.mxv");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        activity.findViewById(R.id.ll_cache).performClick();
        waitFor(() -> activity.getString(R.string.li_clear_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(AppInitializer.fileRootPath).isDirectory());
        assertEquals(0, new File(AppInitializer.fileRootPath).list().length);
    }

    @Test
    public void floatingWindowIsStoredOnlyOnceOverlaysAreAllowed() {
        SettingActivity activity = open();
        ShadowSettings.setCanDrawOverlays(false);
        CheckBox flow = activity.findViewById(R.id.sb_close_flow);
        flow.performClick();
        assertFalse(flow.isChecked());
        assertFalse(Preferences.of(app).getBoolean("flow_close", false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(flow.isChecked());
        assertTrue(Preferences.of(app).getBoolean("flow_close", false));
    }

    @Test
    public void soundAndStopReachTheServiceOnlyWhileItIsTheLiveWallpaper() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.sb_voice).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        activity.findViewById(R.id.ll_stop).performClick();
        assertTrue(activity.isFinishing());

        SettingActivity again = open();
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MovieLiveWallpaperService.class));
        again.findViewById(R.id.ll_stop).performClick();
        assertFalse(again.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("wallpaper_set", 0));
        assertTrue(again.isFinishing());
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
