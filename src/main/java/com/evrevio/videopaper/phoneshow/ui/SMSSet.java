package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;

/**
 * Settings screen of the SMS event (4).
 */
public class SMSSet extends Activity {
}
