/*
 * Holds picture wall options (enabled flag, ratio, columns, rows, count and a reversed flag) as
 * plain fields with accessors; nothing here checks or derives values, so callers must supply
 * consistent numbers.
 */
package com.evrevio.videopaper.phoneshow.animation.picturewall;

public class PictureWallSettings {
	private boolean enabled;
	
	private float ratio;
	private int columns;
	private int count;
	private int rows;
	private boolean reversed;
	
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float f) {
		this.ratio = f;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
