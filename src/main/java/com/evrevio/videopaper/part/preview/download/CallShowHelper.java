/*
 * Applies a downloaded video or image as the incoming-call display, either for all callers through
 * AppPrefs or for one contact through a ContactInfo row in DatabaseManager. Each service-dependent
 * entry point first checks whether MSSService is running. If it is not, the entry point starts it
 * and posts the real work to a new Handler after a fixed delay (300 or 500 ms); otherwise it runs
 * the work at once. The download path ends in PreviewPresenter.dealClick, the button path ends in
 * SetPhoneButton.onClick, and the local and contact paths write prefs or database rows directly.
 */
package com.evrevio.videopaper.part.preview.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.presenter.PreviewPresenter;
import com.evrevio.videopaper.part.preview.widget.DownloadProgressButton;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.service.MSSService;
import com.evrevio.videopaper.phoneshow.ui.view.SetPhoneButton;
import com.evrevio.videopaper.util.AppPrefs;

import java.io.File;

public class CallShowHelper {
    /**
     * Delegates with a null contact, so the download applies to every caller. The toast is shown
     * immediately, which can be before the delayed dealClick has run.
     */
    public static void setCallShowFromPreview(final Context context, View view, VideoBean bean, PreviewPresenter presenter, DownloadProgressButton button, Boolean isDownloadPreview, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popwin, null, false);
        downloadForContact(context, itemView, bean, presenter, button, isDownloadPreview, position, null);

        Toast.makeText(context, "所有人的来电都显示该来电秀哦", Toast.LENGTH_SHORT).show();

    }

    /**
     * Preconditions: context must be an Activity because it is cast for dealClick, presenter and
     * button must be non-null whenever videoBean is non-null, and the calling thread needs a
     * Looper for new Handler(). Nothing happens when videoBean is null or the presenter already
     * reports the download complete.
     */
    public static void downloadForContact(final Context context, View view, final VideoBean videoBean, final PreviewPresenter presenter, final DownloadProgressButton button, final Boolean isDownloadPreview, int position, final ContactInfo contactinfo) {
        // 服务未运行时先启动服务，延时后再处理
        if (!AppPrefs.isServiceRunning(context, "com.evrevio.videopaper.phoneshow.service.MSSService")) {
            context.startService(new Intent(context, MSSService.class));
            // startService is asynchronous, so the service is not yet running when it returns; the
            // click is therefore deferred 300 ms rather than run in the same call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoBean != null && !presenter.getDownloadComplete()) {
                        //点击来电秀下载/应用
                        MobclickAgent.onEvent(context, "LD_click_detail_download");
                        // Both branches send the same analytics event and pass the button's
                        // current state and the contact, with a null final argument.
                        presenter.dealClick((Activity) context, videoBean, button.getState(), isDownloadPreview,
                                contactinfo, null);
                    }
                }
            }, 300);
        } else {
            if (videoBean != null && !presenter.getDownloadComplete()) {
                //点击来电秀下载/应用
                MobclickAgent.onEvent(context, "LD_click_detail_download");
                presenter.dealClick((Activity) context, videoBean, button.getState(), isDownloadPreview,
                        contactinfo, null);
            }
        }
    }

    /**
     * The view passed in is forwarded as the click target, and the contact is always null here.
     */
    public static void setCallShowByButton(final Context context, View view, VideoBean bean, final SetPhoneButton button, int position) {
        LayoutInflater.from(context).inflate(R.layout.item_popwin, null, false);
        clickSetPhoneButton(context, view, bean, button, null);
    }

    /**
     * Same start-then-delay pattern with 500 ms. Both branches hand contactinfo to the button
     * before clicking it.
     */
    public static void clickSetPhoneButton(final Context context, final View view, final VideoBean videoBean, final SetPhoneButton button, final ContactInfo contactinfo) {
        // 服务未运行时先启动服务，延时后再处理
        if (!AppPrefs.isServiceRunning(context, "com.evrevio.videopaper.phoneshow.service.MSSService")) {
            // Uses the same start-then-delay pattern as downloadForContact, but with a 500 ms
            // wait.
            context.startService(new Intent(context, MSSService.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoBean != null) {
                        button.setContactinfo(contactinfo);
                        button.onClick(view);
                    }
                }
            }, 500);
        } else {
            if (videoBean != null) {
                button.setContactinfo(contactinfo);
                button.onClick(view);
            }
        }
    }

    /**
     * Image beans (iswallpaper) store localPreview as the global call image without checking it.
     * Other beans set the global call video only when url names an existing file; otherwise
     * nothing is stored and no toast appears.
     */
    public static void applyCallShowLocal(Context context, View view, VideoBean bean, int position) {
        LayoutInflater.from(context).inflate(R.layout.item_popwin, null, false);
        if (bean != null && bean.iswallpaper) {
            AppPrefs.setCallImagePath(context, bean.localPreview);
            Toast.makeText(context, "该图片设为来电秀成功", Toast.LENGTH_LONG).show();
        } else {
            // mFile is null when bean or url is null. The short-circuit && on the next line
            // reaches mFile.exists() only after both are known non-null.
            File mFile = bean != null && bean.url != null ? new File(bean.url) : null;
            if (bean != null && bean.url != null && !bean.url.isEmpty() && mFile.exists()) {
                AppPrefs.setCallVideoPath(context, bean.url);
                Toast.makeText(context, "视频来电秀设置成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The early return on a null bean means the delayed runnable never sees a null videoBean.
     */
    public static void setCallShowForContact(final Context context, final VideoBean videoBean, final ContactInfo contactinfo) {
        if (videoBean == null) return;
        if (!AppPrefs.isServiceRunning(context, "com.evrevio.videopaper.phoneshow.service.MSSService")) {
            context.startService(new Intent(context, MSSService.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyContactCallShow(context, videoBean, contactinfo);
                }
            }, 500);
        } else {
            applyContactCallShow(context, videoBean, contactinfo);
        }
    }

    /**
     * There are four outcomes: image for a contact, image globally, video for a contact, or video
     * globally. The video cases require url to point to an existing file, and the global image
     * case requires a non-empty localPreview.
     */
    public static void applyContactCallShow(Context context, VideoBean videoBean, ContactInfo contactinfo) {
        if (videoBean != null && videoBean.iswallpaper) {//图片
            if (contactinfo != null) {
                contactinfo.showFilePath = videoBean.localPreview;
                contactinfo.showFileType = "isimage";
                // This acts as an upsert: update the row if it exists, otherwise insert it. The
                // success toast is shown either way.
                if (!(DatabaseManager.getInstance(context)).updateContactIfExists(contactinfo)) {
                    (DatabaseManager.getInstance(context)).insertContact(contactinfo);
                } else {
                    Log.i("devtag", "wallpaper==DownloadProgressButton======PreviewPresenter====videoBean.filePath===存在==");
                }

                Toast.makeText(context, contactinfo.contactName + "的来电秀设置成功", Toast.LENGTH_LONG).show();
            } else {
                if (videoBean.localPreview != null && !videoBean.localPreview.isEmpty()) {
                    AppPrefs.setCallImagePath(context, videoBean.localPreview);
                    Toast.makeText(context, "该图片设为来电秀成功", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A null or empty url, or a missing file, skips both contact and global video handling
            // without any toast.
            File mFile = videoBean.url != null ? new File(videoBean.url) : null;
            if (videoBean.url != null && !videoBean.url.isEmpty() && mFile.exists()) {
                if (contactinfo != null) {
                    contactinfo.showFilePath = videoBean.url;
                    contactinfo.showFileType = "isvideo";
                    if (!(DatabaseManager.getInstance(context)).updateContactIfExists(contactinfo)) {
                        (DatabaseManager.getInstance(context)).insertContact(contactinfo);
                    } else {
                        Log.i("devtag", "video==DownloadProgressButton======PreviewPresenter====videoBean.filePath===存在==");
                    }

                    Toast.makeText(context, contactinfo.contactName + "的来电秀设置成功", Toast.LENGTH_LONG).show();
                } else {
                    File videoFile = new File(videoBean.url);
                    if (videoBean.url != null && !videoBean.url.isEmpty() && videoFile.exists()) {
                        AppPrefs.setCallVideoPath(context, videoBean.url);
                        Toast.makeText(context, "视频来电秀设置成功", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


}
