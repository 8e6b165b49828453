package com.jalmelio.downloader.util;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.downloader.FileEntity;

/**
 * AD_BROADCAST downloads report their state by this broadcast instead of a Callback (the same
 * action and extras FileDownloader sends with the progress).
 */
public class BroadcastUtil {

    public static void sendFileBroadcast(Context context, String errMsg, FileEntity entity) {
        Intent intent = new Intent("com.jalmelio.http.download.task.state");
        intent.putExtra("itemdata", entity);
        intent.putExtra("errmsg", errMsg);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
