package com.evrevio.videopaper.phoneshow.util;

import android.content.Context;

import com.evrevio.videopaper.R;

/**
 * Names of the five animations (0 bubble, 1 star shine, 2 picture wall, 3 rain, 4 snow) and the
 * start/end labels of an event (1 call, 3 lock screen, 5 charging). A stored start label joined
 * with an animation name names that animation's options file.
 */
public class AnimationLabels {

    public static String[] getAnimationNames(Context context) {
        return context.getResources().getStringArray(R.array.mss_animation_names);
    }

    public static String[] getLabels(Context context) {
        return getAnimationNames(context);
    }

    public static String[] getEventLabels(int event, Context context) {
        int id = event == 3 ? R.array.mss_lockscreen_labels : event == 5 ? R.array.mss_charging_labels : R.array.mss_call_labels;
        return context.getResources().getStringArray(id);
    }
}
