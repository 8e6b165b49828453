package com.jalmelio.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.jalmelio.downloader.util.MimeUtils;

import java.io.File;

/**
 * Target of the download notifications (extras "tag" and "data"): a finished file is opened, a
 * failed download starts again, a paused one resumes; then it closes.
 */
public class IntentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent().getStringExtra("tag");
        FileEntity entity = getIntent().getParcelableExtra("data");
        if (tag != null && entity != null) {
            switch (tag) {
                case "download_complete":
                    File file = new File(entity.targetFolder, entity.name + "." + entity.extension);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // from API 24 a file: URI may not leave the app, so it goes through the app's provider
                    Uri uri = Build.VERSION.SDK_INT >= 24
                            ? FileProvider.getUriForFile(this, "com.evrevio.phoneshow.AppFileProvider", file)
                            : Uri.fromFile(file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, MimeUtils.guessMimeTypeFromExtension(entity.extension));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // no app can open this file type; just close
                    }
                    break;
                case "download_fail":
                    MXDownloadClient.getInstance().download(entity);
                    break;
                case "download_pause":
                    MXDownloadClient.getInstance().resumeDownload(entity.id, DownloadService.getCallbackById(entity.id));
                    break;
                default:
                    break;
            }
        }
        finish();
    }
}
