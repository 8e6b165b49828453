package com.evrevio.videopaper.part.wallpaper.apply;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

/** Applying a still first crops the file, centred, to the screen's height/width ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = UseVideoHelperTest.RegionDecoder.class)
public class UseVideoHelperTest {

    /** Host fix, not app code: Robolectric's decodeRegion reads the options the platform lets be null. */
    @Implements(BitmapRegionDecoder.class)
    public static class RegionDecoder extends ShadowBitmapRegionDecoder {
        @Implementation
        @Override
        protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
            return super.decodeRegion(rect, options == null ? new BitmapFactory.Options() : options);
        }
    }

    private static int[] applyAndReadSize(Activity activity, int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), width + "x" + height + ".jpg");
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        VideoBean bean = new VideoBean();
        bean.iswallpaper = true;
        UseVideoHelper.useVideo(activity, file.getPath(), bean);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    @Test
    public void aShorterImageLosesWidthALongerOneHeight() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        float ratio = 1f * screen.heightPixels / screen.widthPixels;

        int[] shorter = applyAndReadSize(activity, 720, 1280);
        assertEquals(1280, shorter[1]);
        assertEquals(ratio, 1f * shorter[1] / shorter[0], 0.01f);

        int[] longer = applyAndReadSize(activity, 720, 2000);
        assertEquals(720, longer[0]);
        assertEquals(ratio, 1f * longer[1] / longer[0], 0.01f);

        int[] same = applyAndReadSize(activity, 360, Math.round(360 * ratio));
        assertEquals(360, same[0]);
    }
}
