package com.evrevio.videopaper.phoneshow.animation.starshine;

/**
 * Holds the position, size and visibility of a sprite.
 */
public class Sprite {
	private int x;
	private int y;
	private boolean visible;
	private int size;

	/**
	 * Retrieves the size of the sprite.
	 * 
	 * @return size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Set the size of the sprite.
	 * 
	 * @param size
	 */
	public void setSize(final int size) {
		this.size = size;
	}

	/**
	 * Returns the x coordinate of this sprite.
	 */
	public int getX() {
		return x;
	}

	public void setX(final int x) {
		this.x = x;
	}

	/**
	 * Gets the y coordinate of this sprite.
	 */
	public int getY() {
		return y;
	}

	/**
	 * Sets the y coordinate of this sprite.
	 */
	public void setY(final int y) {
		this.y = y;
	}

	/**
	 * Is this sprite visible?
	 * 
	 * @return true if yes otherwise false
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether this sprite is visible.
	 * 
	 * @param visible
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}
}
