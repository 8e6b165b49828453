package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;

/**
 * Settings screen of the desktop event (2).
 */
public class DesktopSet extends Activity {
}
