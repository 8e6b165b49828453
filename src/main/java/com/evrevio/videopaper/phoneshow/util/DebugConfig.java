package com.evrevio.videopaper.phoneshow.util;

/**
 * Switched on by the "Debug" default preference (AppApplication.initConfig).
 */
public class DebugConfig {
    public static boolean debug = false;
}
