// Stand-in for the old ExoPlayer 2.x API (not served in that form): only the members the ad video player calls; the player renders nothing.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
