package com.evrevio.videopaper.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.update.control.UpdateChecker;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update and its rules: the manual check, download and install; once a day; forced upgrades stay. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void olderVersionInstallsTheReleaseCurrentOneIsLatest() throws Exception {
        AppHost.startServer();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdateChecker.checkManually(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        waitFor(() -> install[0] != null || (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.evrevio.phoneshow.AppFileProvider", install[0].getData().getAuthority());
        File apk = new File(PathHelper.Paths.updateDir, "livepaper_101.apk");
        assertTrue(apk.length() > 0);

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 101;
        UpdateChecker.checkManually(activity);
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void automaticCheckRunsOnceAndCachesTheRelease() throws Exception {
        AppHost.startServer();
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int before = AppHost.updateRequests();
        UpdateChecker.checkAutomatically(context, false);
        waitFor(() -> upgradeInfo(context).contains("data"));
        UpdateChecker.checkAutomatically(context, false);
        assertEquals(before + 1, AppHost.updateRequests());
    }

    @Test
    public void forcedUpgradeStaysCachedOthersAreShownOnce() {
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        upgradeInfo(context).edit().putString("data", "{\"version_code\":999,\"version_name\":\"9.9.9\",\"force\":3}").commit();
        assertTrue(UpdateChecker.hasCachedUpgrade(context));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertNotNull(upgradeInfo(context).getString("data", null));

        upgradeInfo(context).edit().putString("data", "{\"version_code\":999,\"version_name\":\"9.9.9\",\"force\":0}").commit();
        assertTrue(UpdateChecker.hasCachedUpgrade(context));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertNull(upgradeInfo(context).getString("data", null));
    }

    private static SharedPreferences upgradeInfo(Context context) {
        return context.getSharedPreferences("tm_upgrade_info", Context.MODE_PRIVATE);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
