/*
 * Exit-confirmation dialog with two layouts: dialog1 shows a native ad banner, and dialog2 shows a
 * plain message with its pause button hidden. One of them must be called before show, since each
 * sets the content view and fills the fields the rest of the code reads. dialog1 calls refreshAd,
 * which builds a GoldFactory loader on the weakly held activity with this dialog as listener, and
 * goldLoaded then draws the first loaded ad into bannerContainer. In either layout, both buttons
 * close through onDestory, which destroys the loader if one exists and then dismisses.
 */
package com.evrevio.videopaper.part.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.orex.open.GoldFactory;
import com.jalmelio.orex.open.GoldListenerlv2;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.open.XError;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.adviewhold.ADBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class MxExitDialog extends Dialog implements  GoldListenerlv2, View.OnClickListener{
    private static final String TAG = "NativeExpressActivity";
    Context mContext;
    /**
     * Held weakly so the dialog does not keep the activity alive; refreshAd checks for null before
     * loading.
     */
    WeakReference<Activity> weakContext;
    /**
     * Created only by refreshAd, so it stays null for dialog2 layouts; onDestory checks for that
     * before destroying it.
     */
    private GoldFactory nativeExpressAD;
    public TextView titleTV;
    public TextView main_desc;
    public TextView t_exit;
    public LinearLayout okBtn;
    public LinearLayout cancelBtn;
    public LinearLayout pauseBtn;
    public TextView pause_text;
    GoldAdContainer bannerContainer;
    public TextView seemoretime;
    ImageView customAdImageView;

    public MxExitDialog(Context context) {
        super(context, R.style.MXDialog);
        mContext = context.getApplicationContext();
        // The context must be an Activity: for any other Context this cast throws
        // ClassCastException.
        weakContext= new WeakReference<>((Activity) context);
    }

    /**
     * Releases the ad loader, when one exists, before dismissing; the confirm and close buttons of
     * both layouts share this path.
     */
    private void onDestory(){
        if (nativeExpressAD!=null){
            nativeExpressAD.onDestroy();
        }
        dismiss();
    }

    private void refreshAd(){

        Activity activity = weakContext.get();
        if (activity!=null){

            // INVISIBLE rather than GONE keeps the image's space in the layout while the ad loads.
            customAdImageView.setVisibility(View.INVISIBLE);
            // Builds a fresh loader on each call; because this dialog is passed as listener,
            // results come back through goldLoaded or loadFail.
            nativeExpressAD= new GoldFactory(activity);
            nativeExpressAD.load("YOUR_AD_PLACEMENT_ID",this);
        }else {
            // If the activity has been collected, no ad is requested and only an error is logged.
            Log.e(TAG, "refreshAd: 无效的 context");
        }
    }

    /**
     * Ad-bearing layout. refreshAd must stay after the view lookups, because it touches
     * customAdImageView.
     */
    public MxExitDialog dialog1() {
        setContentView(R.layout.doumao_exit_dialog1);
        titleTV = (TextView) findViewById(R.id.dialog_title);
        seemoretime = (TextView) findViewById(R.id.seemoretime);

        okBtn = (LinearLayout) findViewById(R.id.new_sure_btn);
        cancelBtn = (LinearLayout) findViewById(R.id.close_dialog);
        bannerContainer = (GoldAdContainer) findViewById(R.id.bannerContainer);
        customAdImageView = (ImageView) findViewById(R.id.custom_ad_image);
        t_exit = (TextView) findViewById(R.id.t_exit);
        refreshAd();
        // Lets the back key cancel the dialog, which dismisses it without passing through
        // onDestory.
        setCancelable(true);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissal isShowing is false, so a second tap does nothing instead of
                // destroying the loader again.
                if (isShowing()){
                    onDestory();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    onDestory();
                }
            }
        });
        // Returns the same dialog so setup can be chained, for example new
        // MxExitDialog(activity).dialog1().show().
        return this;
    }

    /**
     * Plain layout: refreshAd is never called here, so nativeExpressAD stays null and this dialog
     * requests no ad.
     */
    public MxExitDialog dialog2() {
        setContentView(R.layout.doumao_commen_dialog2);
        titleTV = (TextView) findViewById(R.id.dialog_title);
        seemoretime = (TextView) findViewById(R.id.seemoretime);

        okBtn = (LinearLayout) findViewById(R.id.new_sure_btn);
        cancelBtn = (LinearLayout) findViewById(R.id.close_dialog);
        main_desc = (TextView) findViewById(R.id.main_desc);
        t_exit = (TextView) findViewById(R.id.t_exit);
        pauseBtn = (LinearLayout) findViewById(R.id.pause_btn);
        pause_text = (TextView) findViewById(R.id.pause_text);
        pauseBtn.setVisibility(View.GONE);
        setCancelable(true);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    onDestory();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    onDestory();
                }
            }
        });
        return this;
    }

    /**
     * Only the first ad of the list is shown, and an empty list returns before the container is
     * made visible. The container and image ids belong to the dialog1 layout, the only layout that
     * requests ads.
     */
    @Override
    public void goldLoaded(List<GoldNativelv2> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        if (list == null || list.size() == 0) {
            return;
        }
        if (bannerContainer.getVisibility()!=View.VISIBLE){
            bannerContainer.setVisibility(View.VISIBLE);
        }
        GoldNativelv2 goldNativelv2 = list.get(0);
        RecyclingImageView recyclingImageView = (RecyclingImageView) bannerContainer.findViewById(R.id.dialog_ad_image);
        recyclingImageView.setImageUrl(goldNativelv2.getMainCover());
        bannerContainer.findViewById(R.id.dialog_ad_default_mark).setVisibility(View.VISIBLE);
        FrameLayout mediaView = (FrameLayout) bannerContainer.findViewById(R.id.dialog_ad_media);
        // Binds the whole banner container to the ad, not just the cover image.
        goldNativelv2.bindAdView(bannerContainer);
        // poster type 3: the ad carries a media view to embed
        if (goldNativelv2.getPosterType()==3){
            // Adds the ad's media view into the media frame; other poster types show only the
            // cover image set above.
            mediaView.addView(goldNativelv2.getMediaView());
        }
    }

    @Override
    public void loadFail(XError error) {
        // Failures are only logged, and bannerContainer keeps whatever visibility the layout gave
        // it.
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMessage()));
    }

    /**
     * This exposure callback, like the click and video callbacks below, only logs and changes no
     * state.
     */
    @Override
    public void onAdExposed(GoldNativelv2 NativeUnifiedADData) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onAdClicked(GoldNativelv2 NativeUnifiedADData) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onVideoStart(GoldNativelv2 NativeUnifiedADData) {
        Log.i(TAG, "onVideoStart");
    }

    @Override
    public void onVideoError(GoldNativelv2 NativeUnifiedADData, XError error) {
        Log.i(TAG, "onVideoError");
    }

    @Override
    public void onVideoComplete(GoldNativelv2 NativeUnifiedADData) {
        Log.i(TAG, "onVideoComplete");
    }
    @Override
    public void onVideoPause(GoldNativelv2 NativeUnifiedADData) {
        Log.i(TAG, "onVideoPause");
    }

    /**
     * Opens, through an ACTION_VIEW intent, the link of the ad stored as a tag on
     * customAdImageView under the key R.id.custom_ad_image. That tag must hold an ADBean.AD before
     * a click, or reading mAD.url throws NullPointerException.
     */
    @Override
    public void onClick(View view) {
        if (view==customAdImageView){
            ADBean.AD mAD = (ADBean.AD) view.getTag(R.id.custom_ad_image);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAD.url));
            getContext().startActivity(intent);
        }
    }
}
