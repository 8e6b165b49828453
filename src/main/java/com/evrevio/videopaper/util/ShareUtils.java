/*
 * Returns a random entry of the share_desc_newdesc string array. Math.random() stays below 1, so
 * the index stays below the array length.
 */
package com.evrevio.videopaper.util;

import android.content.Context;

import com.evrevio.videopaper.R;

public class ShareUtils {
    public static String getRandomShareDesc(Context context) {
        String[] shares = context.getResources().getStringArray(R.array.share_desc_newdesc);
        int length = shares.length;
        int i = (int) (Math.random() * length);
        return shares[i];
    }
}
