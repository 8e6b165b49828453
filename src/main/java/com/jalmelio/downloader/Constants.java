package com.jalmelio.downloader;

import android.os.Environment;

public class Constants {
    /** Folder of the downloader's crash logs (crash-yyyy-MM-dd.log). */
    public static final String JALMELIO_FOLDER_ERROR_LOG = Environment.getExternalStorageDirectory().toString() + "/jalmelio/errorlog/";
}
