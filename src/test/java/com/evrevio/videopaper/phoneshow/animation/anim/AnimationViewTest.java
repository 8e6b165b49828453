package com.evrevio.videopaper.phoneshow.animation.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The call show's animations, chosen by number, draw frames; the picture wall draws the call image. */
@RunWith(RobolectricTestRunner.class)
public class AnimationViewTest {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 1000;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the screen size MainActivity records
        app.getSharedPreferences("userinfo", 0).edit().putInt("screenwidth", WIDTH).putInt("screenheight", HEIGHT).commit();
    }

    /** Runs the animation up to frames steps and says whether a drawn frame showed anything. */
    private static boolean drawsSomething(Animation animation, int frames) {
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            animation.count();
            if (i % 10 == 0) {
                frame.eraseColor(Color.TRANSPARENT);
                animation.draw(new Canvas(frame));
                for (int x = 0; x < WIDTH; x += 3) {
                    for (int y = 0; y < HEIGHT; y += 3) {
                        if (Color.alpha(frame.getPixel(x, y)) != 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubblesStarsRainAndSnowDrawFrames() {
        for (int anim : new int[]{0, 1, 3, 4}) {
            Animation animation = AnimationView.createAnimation(app, anim, 1, "");
            assertEquals(anim, animation.getAnimation());
            assertTrue("animation " + anim, drawsSomething(animation, 300));
        }
    }

    @Test
    public void thePictureWallDrawsTheCallImageAndNothingWithoutOne() throws Exception {
        File image = new File(app.getFilesDir(), "show.jpg");
        assertTrue(image.createNewFile());
        Animation wall = AnimationView.createAnimation(app, 2, 1, image.getPath());
        assertEquals(2, wall.getAnimation());
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            wall.count();
        }
        wall.draw(new Canvas(frame));
        assertTrue(shadowOf(frame).getDescription().contains(image.getPath()));

        Animation empty = AnimationView.createAnimation(app, 2, 1, new File(app.getFilesDir(), "gone.jpg").getPath());
        Bitmap emptyFrame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        empty.count();
        empty.draw(new Canvas(emptyFrame));
        assertFalse(shadowOf(emptyFrame).getDescription().contains("gone.jpg"));
    }
}
