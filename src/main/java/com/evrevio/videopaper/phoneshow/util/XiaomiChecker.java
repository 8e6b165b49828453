package com.evrevio.videopaper.phoneshow.util;

import com.evrevio.videopaper.util.ScreenUtils2;

/**
 * The Xiaomi (MIUI) check of the permission page; ScreenUtils2.isMiui does it.
 */
public class XiaomiChecker {
    public static Boolean isXiaomi() {
        return ScreenUtils2.isMiui();
    }
}
