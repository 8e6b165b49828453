package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;

/**
 * The help page the event screens' first-run tip offers.
 */
public class Help extends Activity {
}
