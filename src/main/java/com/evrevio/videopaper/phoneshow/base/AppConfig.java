package com.evrevio.videopaper.phoneshow.base;

/**
 * Switches of the call show: debug (set on Meizu phones), a pending update notice, the bitmap
 * cache, and the frame rate of the stand-alone rain view.
 */
public class AppConfig {
    public static boolean debug = false;
    public static boolean forceUpdate = false;
    public static boolean enableCache = true;
    /** Frames per second of RainView; it divides 1000, so it must stay above 0. */
    public static int cacheSeconds = 25;
}
