/*
 * Holds lists of custom ad entries for four placements, and each entry is ordered by its priority
 * field. AD entries compare by ascending priority. getAdsWithAdPosition sorts every non-null list
 * the first time it is called, and isInited makes that sorting happen at most once per instance.
 */
package com.evrevio.videopaper.util.adviewhold;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ADBean {
    public ArrayList<AD> splash;
    public ArrayList<AD> quite;
    public ArrayList<AD> recommend;
    public ArrayList<AD> today;

    public class AD implements Comparable<AD> {
        public String target;
        public String url;
        public String image;
        public int priority;
        public Date begin;
        public Date expiration;

        @Override
        public int compareTo(@NonNull AD o) {
            // Ascending order: an entry with priority 1 sorts before one with priority 5, because
            // 1 - 5 is negative.
            return priority - o.priority;
        }

        @Override
        public String toString() {
            return super.toString() + target + ";" + url + ";" + image + ";" + priority;
        }
    }

    private boolean isInited = false;

    private void sort() {
        if (splash != null) {
            Collections.sort(splash);
        }

        if (quite != null) {
            Collections.sort(quite);
        }

        if (recommend != null) {
            Collections.sort(recommend);
        }

        if (today != null) {
            Collections.sort(today);
        }
    }

    public ArrayList<AD> getAdsWithAdPosition(String adPosition) {
        // Sorting is lazy and happens once, so lists replaced after this first call are not sorted
        // again.
        if (!isInited) sort();
        isInited = true;
        if(TextUtils.isEmpty(adPosition))return new ArrayList<AD>();
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        String str = super.toString();
        if (str.isEmpty()) str = "";

        return str + "{" + String.valueOf(splash) + "}"
                + "{" + String.valueOf(recommend) + "}"
                + "{" + String.valueOf(today) + "}";
    }
}
