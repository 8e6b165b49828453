/*
 * Shows two dialog layouts on one styled Dialog: a dismiss-only exit prompt and a first-launch
 * prompt whose buttons the caller wires up. The caller picks one layout by calling initExitView or
 * initFirstDipView before show, and each returns the dialog for chaining. The constructor keeps
 * the application context and a weak reference to the creating Activity. refreshAd reads that
 * reference to decide whether the ad image is hidden or an error is logged.
 */
package com.evrevio.videopaper.part.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.playlist.PlaylistGroups;

import java.lang.ref.WeakReference;

public class ExitDialog extends Dialog implements View.OnClickListener{

    public LinearLayout sureLayout;
    public LinearLayout closeLayout;
    public TextView exitText, titleText;
    public TextView seeMoreTimeText;

    public TextView dialogTwoText;
    public TextView showFirstText;

    public Button cancelBtn, confirmBtn;

    Context appContext;
    WeakReference<Activity> activityRef;
    //自定义广告
    ImageView adImage;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. A weak reference is
     * kept so the dialog does not hold the Activity alive after it is destroyed.
     */
    public ExitDialog(Context context) {
        super(context, R.style.MXDialog);
        appContext = context.getApplicationContext();
        activityRef = new WeakReference<>((Activity) context);
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * 退出弹窗
     *
     * @return this dialog
     */
    public ExitDialog initExitView() {
        // Inflating the layout must come before every findViewById below, or each lookup returns
        // null.
        setContentView(R.layout.doumao_exit_dialog1);
        titleText = (TextView) this.findViewById(R.id.dialog_title);

        seeMoreTimeText = (TextView) this.findViewById(R.id.seemoretime);
        sureLayout = (LinearLayout) this.findViewById(R.id.new_sure_btn);
        closeLayout = (LinearLayout) this.findViewById(R.id.close_dialog);
        adImage = (ImageView) this.findViewById(R.id.custom_ad_image);
        exitText = (TextView) this.findViewById(R.id.t_exit);

        //广告
        refreshAd();

        setCancelable(true);
        // Both the confirm area and the close area only dismiss. Checking isShowing first avoids
        // dismissing a dialog that is already gone.
        sureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismissDialog();
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismissDialog();
                }
            }
        });
        return this;
    }

    private void refreshAd() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // With a live Activity the ad image is hidden but still keeps its space, since
            // INVISIBLE does not collapse it the way GONE would.
            adImage.setVisibility(View.INVISIBLE);
            return;
        }
        Log.e("NativeExpressActivity", "refreshAd: 无效的 context");
    }

    @Override
    public void onClick(View v) {
        // Every view other than the ad image is ignored. The ad image's tag under custom_ad_image
        // must hold a PlaylistItem whose path parses as a URI, which ACTION_VIEW then opens.
        if (v != adImage) {
            return;
        }
        //自定义广告
        PlaylistGroups.PlaylistItem item = (PlaylistGroups.PlaylistItem) v.getTag(R.id.custom_ad_image);
        Intent openurl = new Intent(Intent.ACTION_VIEW, Uri.parse(item.path));
        getContext().startActivity(openurl);
    }


    /**
     * 首次启动弹窗
     *
     * @return this dialog
     */
    public ExitDialog initFirstDipView() {
        setContentView(R.layout.doumao_firstdip_dialog3);

        dialogTwoText = (TextView) this.findViewById(R.id.dialog_two_proly_two);
        showFirstText = (TextView) this.findViewById(R.id.show_first_procy_givein_three);
        // Only views are bound here and no listeners are set, so the public cancelBtn and
        // confirmBtn must be given click handlers by the caller after this returns.
        cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) this.findViewById(R.id.confire_btn);
        setCancelable(true);
        return this;
    }

}
