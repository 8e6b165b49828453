package com.jalmelio.filedownload.entity;

/**
 * The bytes of one part still to fetch, both ends included; start passes end once the part is in.
 */
public class Range {
	public long start;
	public long end;

	public Range(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public boolean isValid() {
		return start <= end;
	}
}
