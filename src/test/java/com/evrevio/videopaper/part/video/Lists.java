package com.evrevio.videopaper.part.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The browse tests' steps: start a screen against the content stand-in, open a home page, wait for a list, follow a tap. */
public class Lists {

    /** Starts a screen (with its intent) against the stand-in, storage granted as the video card taps ask. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        AppHost.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Shows home tab {@code tab} (0 videos, 1 wallpapers), then its sub-page {@code page}; returns that page. */
    public static Fragment page(FragmentActivity main, int tab, int page) {
        ViewPager homePager = main.findViewById(R.id.main_view_pager);
        homePager.setCurrentItem(tab);
        idle();
        Fragment tabFragment = fragmentAt(main.getSupportFragmentManager().getFragments(), tab, homePager);
        ViewPager pager = tabFragment.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        idle();
        return fragmentAt(tabFragment.getChildFragmentManager().getFragments(), page, pager);
    }

    private static Fragment fragmentAt(java.util.List<Fragment> fragments, int position, ViewPager pager) {
        Object item = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        assertTrue(fragments.contains(item));
        return (Fragment) item;
    }

    /** The list of a page or screen (R.id.main_list unless given) once it holds at least {@code count} rows. */
    public static RecyclerView list(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The next screen started: asserts its class, then starts it with its intent as the system would. */
    public static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next started intent, which must be for {@code screen}. */
    public static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger tap on row {@code position} of a list (as the tag lists' touch listener reads it). */
    public static void touch(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The text of view {@code id} in row {@code position} once the list has laid it out, else null. */
    public static String rowText(RecyclerView list, int position, int id) {
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether the loader has put a fetched image (not its loading placeholder) into image {@code id} of a row. */
    public static boolean imageShown(RecyclerView list, int position, int id) {
        View row = list.getLayoutManager().findViewByPosition(position);
        Drawable drawable = row == null ? null : ((ImageView) row.findViewById(id)).getDrawable();
        return drawable instanceof TransitionDrawable || drawable instanceof BitmapDrawable;
    }

    /** Idles the main looper (its clock moving on) with short sleeps for the network threads until done. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
