/*
 * Toast helpers plus a pre-download check. showToast keeps one shared toast built on the
 * application instance and cancels the previous one, so quick messages replace each other instead
 * of queuing. checkDownloadEnvironment checks storage, network and free space in a fixed order and
 * shows a toast only for the first failure.
 */
package com.evrevio.videopaper.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.NetworkUtils;

public class ToastUtil {

    /**
     * Holds the last toast shown by showToast. Toasts must be made on a thread with a Looper,
     * normally the main thread.
     */
    private static Toast toast;


    /**
     * 展示一个短的Toast
     *
     * @param context
     * @param msg
     */
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示一个长的Toast
     *
     * @param context
     * @param msg
     */
    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(final String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * The checks run in order: external storage neither mounted nor read-only, then read-only,
     * then no network, then free space on the internal data directory below downloadSize. For a
     * 500 MB download with 300 MB free, only the no-space toast appears and false is returned.
     * Free space is measured even when an earlier check fails.
     */
    public static boolean checkDownloadEnvironment(Context context,
                                                   long downloadSize) {
        boolean available = true;
        long memorySize = StorageUtil.getAvailableSpace(Environment
                .getDataDirectory());
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context,
                    context.getString(R.string.tm_download_err_sdcard),
                    Toast.LENGTH_SHORT).show();
            available = false;
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context,
                    context.getString(R.string.tm_download_err_sdcard_unsupport),
                    Toast.LENGTH_SHORT).show();
            available = false;
        } else if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context,
                    context.getString(R.string.tm_network_not_avail),
                    Toast.LENGTH_SHORT).show();
            available = false;
        }
        else if (memorySize < downloadSize) {
            Toast.makeText(context,
                    context.getString(R.string.tm_download_err_no_space),
                    Toast.LENGTH_SHORT).show();
            available = false;
        }
        return available;
    }
}
