package com.evrevio.videopaper.phoneshow.util;

import com.evrevio.videopaper.util.ScreenUtils;

/**
 * The Xiaomi (MIUI) check of the permission page; ScreenUtils.isMiui does it.
 */
public class XiaomiChecker {
    public static Boolean isXiaomi() {
        return ScreenUtils.isMiui();
    }
}
