// Stand-in for the old ExoPlayer 2.x API (not served in that form): only the constant the ad video player reads.
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
