package com.evrevio.videopaper.phoneshow.animation.starshine;

/** A shooting star particle. */
public class ShootingStar extends StarParticle {
  public float speed;
  private float dx, dy;
  private int velocityX;
  private int velocityY;
  private int cycleLength;
  private int frame;

  /** Constructs a shooting star */
  public ShootingStar() {

    super();
    randomizeLifetime();
    // A cycle lasts 50 to 149 frames. The frame counter starts between one and three cycles, so a
    // new star begins in its waiting phase.
    cycleLength = 50 + (int) (100 * Math.random());
    frame = cycleLength + (int) (2 * cycleLength * Math.random());
  }

  /**
   * Sets the velocity of the object. It is also used when the position of the object is reset.
   */
  public void setVelocity(int vx, int vy) {
    velocityX = vx;
    velocityY = vy;
  }

  /**
   * The value 100 places the shooting star at a random position in the right two thirds of the
   * screen; any other value leaves it where it is.
   */
  @Override
  public void randomizePosition(int value, int screenWidth, int screenHeight) {
    if (value == 100) {
      // Retries until x is at least a third of the width. Integer division, so a width of 1080
      // gives a bound of 360.
      super.randomizePosition(1, screenWidth, screenHeight);
      while (getX() < screenWidth / 3) super.randomizePosition(1, screenWidth, screenHeight);
    }
  }

  /**
   * Rescales the bitmap.
   */
  @Override
  public void rescale(float scalingFactor) {
    super.rescale(scalingFactor);
  }

  /**
   * Animates the shooting star: it moves for one cycle, then waits at its reset point and
   * finally restarts from a new position.
   */
  public void animate() {
    // Phases by frame: below cycleLength the star moves, up to 3 * cycleLength it waits, and past
    // that it respawns and the count restarts at 0.
    if (frame < cycleLength) {
      setX(getX() + dx);
      setY(getY() + dy);
      frame++;
    } else if (frame > 3 * cycleLength)
      // We must restart the process
      {
        randomizePosition(100, velocityX, velocityY);
        frame = 0;
      } else {
      // While waiting, the star is pinned to (velocityX, velocityY), the reset point described at
      // setVelocity.
      setX((float) velocityX);
      setY((float) velocityY);
      frame++;
    }
  }

  /**
   * Computes the speed of the image and the per-frame offsets. This method is necessary for the
   * shooting star to move.
   */
  public float computeSpeed() {
    // Example: velocity (300, 400) gives 500 / 60 ≈ 8.33, so each frame moves about 4.17 left and
    // 4.17 down. Until this runs, dx and dy stay 0 and the star does not move.
    speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY) / 60;
    dx = -0.5f * speed;
    dy = 0.5f * speed;
    return speed;
  }
}
