/*
 * A star particle whose brightness swings between random bounds; twinkle moves the brightness and
 * sets a drawn size from width and brightness, and getLeft and getTop center that size on the
 * position.
 */
package com.evrevio.videopaper.phoneshow.animation.starshine;

import android.graphics.Bitmap;

/** A star particle. */
public class Star extends StarParticle {
  private float brightness;
  private float minBrightness;
  private float maxBrightness;
  private float drawnWidth;
  private float drawnHeight;
  private boolean dimming = false;

  /** Constructs a star */
  public Star() {
    randomizeLifetime();
    maxBrightness = (float) Math.random() + 0.5f;
    minBrightness = (float) Math.random() * 0.5f + 0.1f;
    brightness =
        minBrightness + (float) ((maxBrightness - minBrightness) * Math.random());
  }

  /** Returns the brightness of the star */
  public float getBrightness() {
    return brightness;
  }

  /** Twinkling: moves the brightness up and down between its bounds. */
    public void twinkle() {

            // Brightness steps by 0.05 per call, and reaching a bound only flips the direction, so
            // it can pass a bound by up to one step: 0.99 toward a maximum of 1.0 becomes 1.04.
            if (! dimming) {
        if (brightness < maxBrightness) {
          brightness += 0.05f;
        }
        else {
          dimming = true;
        }
      }
      else {
        if (brightness > minBrightness) {
          brightness -= 0.05f;
        }
        else {
          dimming = false;
        }
      }
      drawnWidth = getWidth();
      drawnHeight = getWidth();
      // Both drawn sides become width times brightness: width 20 at brightness 0.8 gives 16.
      drawnWidth = drawnHeight *= brightness;
    }

  @Override
  public void rescale(float scalingFactor) {
    // Size is 10 plus a random fraction of the bitmap width times the factor, so width 40 with
    // factor 1.5 gives a square of 10 to 69.
    setWidth(10 + (int) (getBitmap().getWidth() * scalingFactor * Math.random()));
    setHeight(getWidth());
    setBitmap(Bitmap.createScaledBitmap(getBitmap(), getWidth(), getHeight(), true));
  }

  public float getLeft() {
    return getX() - drawnWidth / 2.0f;
  }

  public float getTop() {
    return getY() - drawnHeight / 2.0f;
  }

  /**
   * Randomizes the lifetime of the object.
   */
  @Override
  public void randomizeLifetime() {
    setLifetime(200 + (int) (Math.random() * 50));
  }
}
