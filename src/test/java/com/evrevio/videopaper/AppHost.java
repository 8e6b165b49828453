package com.evrevio.videopaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evrevio.videopaper.part.enter.activity.WelcomeActivity;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.view.ExitDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start under Robolectric: the content-server stand-in the app talks to, starting
 * activities as the system would, idling the main looper while replies arrive, following started activities.
 */
public class AppHost {

    private static ContentServer server;

    /**
     * Starts the stand-in once (per class loader, so once per sandbox) on a free loopback port and points the
     * app's server setting (system property videopaper.server) at it; lays storage out; returns its base URL.
     */
    public static synchronized String startServer() {
        if (server == null) {
            try {
                server = ContentServer.start();
            } catch (IOException e) {
                throw new IllegalStateException("content server did not start", e);
            }
        }
        System.setProperty("videopaper.server", server.baseUrl());
        // Storage laid out as on a device: DCIM, and so the app's folders (kept by the sandbox from its first test),
        // lie under the external storage directory that the file provider's paths are relative to.
        ShadowEnvironment.setExternalStorageDirectory(
                new File(PathHelper.Paths.updateDir).getParentFile().getParentFile().getParentFile().toPath());
        return server.baseUrl();
    }

    /** The running stand-in (started if need be): its request log and received feedback. */
    public static ContentServer server() {
        startServer();
        return server;
    }

    /**
     * The app's start as its user starts it: the launcher intent opens WelcomeActivity, the first-run privacy dialog
     * is confirmed, and the started MainActivity is brought up. Each screen is printed and drawn to target/screen-*.png
     * (with Robolectric's native graphics). Returns the main screen, or null if it never started.
     */
    public static MainActivity start() {
        startServer();
        // Native graphics look their NIO buffer classes up once, on the first thread that needs them, and abort the
        // process when that is one of the image loader's pool threads: the main thread looks them up first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = open(WelcomeActivity.class, launcher);
        show("welcome", welcome.getWindow().getDecorView());
        if (await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog, 2000)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            show("privacy-dialog", dialog.getWindow().getDecorView());
            ((ExitDialog) dialog).confirmBtn.performClick();
        }
        Intent main = awaitStarted(welcome, MainActivity.class, 10000);
        if (main == null) {
            return null;
        }
        MainActivity activity = open(MainActivity.class, main);
        await(() -> false, 4000);
        show("main", activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints what the view shows and, with native graphics, draws it to target/screen-NAME.png. */
    public static void show(String name, View view) {
        System.out.println("== " + name + "\n" + describe(view));
        if (view.getWidth() == 0 || !"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The first draw starts the images' fade-in; the second shows them faded in.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the main screen asks for when it opens. */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** How many update checks the stand-in has answered. */
    public static int updateRequests() {
        return (int) server().requests().stream().filter(request -> request.contains("do=Update")).count();
    }

    /** What the call show asks for: call log, contacts, calls, the overlay and the notification listener. */
    public static void grantCallShowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.evrevio.showhelper.block.CallerNotificationListenerService");
    }

    /** Creates, starts and resumes the activity for this intent, as the system does for a started activity. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (tasks and due delays) and lets background replies arrive, until the condition holds. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start one of this class and returns the intent (null if none came). */
    public static Intent awaitStarted(Activity from, Class<?> cls, long timeoutMs) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(from).getNextStartedActivity();
                if (next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    /** The screen as text: each shown view's class, id and text, indented by depth. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    private static void describe(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
