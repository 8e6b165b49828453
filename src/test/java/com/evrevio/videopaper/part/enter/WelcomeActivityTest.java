package com.evrevio.videopaper.part.enter;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.enter.activity.WelcomeActivity;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.view.ExitDialog;
import com.evrevio.videopaper.setting.activity.WhiteListActivity;
import com.evrevio.videopaper.util.IdPreferences;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its users start it. README's start command runs {@link #start()} with
 * -Drobolectric.graphicsMode=NATIVE, so that the screens drawn to target/screen-*.png show.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startServer();
        AppHost.grantStartPermissions();
    }

    /** First start: privacy dialog, confirm, the Main config fetched and saved, the main screen with its tabs. */
    @Test
    public void start() {
        MainActivity activity = AppHost.start();
        assertNotNull("main screen started", activity);
        assertTrue(activity.getIntent().getBooleanExtra("init_ok", false));
        assertNotNull(Preferences.getInstance(app).getSearch());
        assertEquals(2, IdPreferences.getInt(app, "firstin", 1));
        TabLayout tabs = activity.findViewById(com.evrevio.videopaper.R.id.main_tab_layout);
        assertEquals(2, tabs.getTabCount());
    }

    /** Cancelling the privacy dialog ends the app and leaves it to come back on the next start. */
    @Test
    @SuppressWarnings("removal")
    public void cancelEndsTheApp() {
        AppHost.open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog, 2000));
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            ((ExitDialog) ShadowDialog.getLatestDialog()).cancelBtn.performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertEquals(1, IdPreferences.getInt(app, "firstin", 1));
    }

    /** The dialog's links open the agreement (which=1) and the privacy page (which=2); a later start skips it. */
    @Test
    public void agreementLinksAndLaterStart() {
        WelcomeActivity welcome = AppHost.open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog, 2000));
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        dialog.dialogTwoText.performClick();
        assertEquals(1, AppHost.awaitStarted(welcome, WhiteListActivity.class, 1000).getIntExtra("which", 0));
        dialog.showFirstText.performClick();
        assertEquals(2, AppHost.awaitStarted(welcome, WhiteListActivity.class, 1000).getIntExtra("which", 0));
        assertEquals(1, IdPreferences.getInt(app, "firstin", 1));

        IdPreferences.putInt(app, "firstin", 2);
        ShadowDialog.reset();
        WelcomeActivity again = AppHost.open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertNotNull(AppHost.awaitStarted(again, MainActivity.class, 10000));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
