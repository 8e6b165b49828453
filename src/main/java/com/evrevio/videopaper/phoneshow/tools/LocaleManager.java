/*
 * Lazily creates one process-wide locale holder that captures the system default locale and
 * language, and reports an app locale that falls back to the current default when unset.
 */
package com.evrevio.videopaper.phoneshow.tools;

import android.content.Context;

import java.util.Locale;

public class LocaleManager {
    private static LocaleManager instance;

    private Locale appLocale;

    private Context context;

    private Locale defaultLocale;
    private String language;

    private LocaleManager(Context context) {
        reloadDefaultLocale();
        this.context = context;
    }

    public void reloadDefaultLocale() {
        defaultLocale = Locale.getDefault();
        com.sina.weibo.sdk.b.a.a("LanguageSettin", "reloadDefautLocale:" + defaultLocale);
        // Language is the ISO code of the captured default, e.g. "en" for en_US.
        language = defaultLocale.getLanguage();
    }

    /**
     * Synchronized so racing first calls build one instance; only the first caller's context is
     * kept, later contexts are ignored.
     */
    public static synchronized LocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleManager(context);
        }
        return instance;
    }

    public static Locale getLocale(Context context) {
        return getInstance(context).getAppLocale();
    }


    public Locale getAppLocale() {
        Locale appLocale = this.appLocale;
        if (appLocale != null) {
            return appLocale;
        }
        // Reads the live default on each call, not the cached defaultLocale, so it never needs
        // reloadDefaultLocale first.
        return Locale.getDefault();
    }
}
