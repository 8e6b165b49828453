package com.jalmelio.filedownload.down;

import android.util.Log;

import java.io.File;

public class DownloadUtils {
	private static final String TAG = "FileDownload";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void mkdirs(String[] paths) {
		for (String path : paths) {
			new File(path).mkdirs();
		}
	}

	/**
	 * The final file, and in the .cache folder beside it the temp file (progress of each range)
	 * and the cache file (the server's Last-Modified the parts belong to).
	 */
	public static String[] getPaths(String saveName, String dir) {
		String cacheDir = new File(dir, ".cache").getPath();
		return new String[]{new File(dir, saveName).getPath(),
				new File(cacheDir, saveName + ".tmp").getPath(),
				new File(cacheDir, saveName + ".cache").getPath()};
	}

	public static void log(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
