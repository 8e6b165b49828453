/*
 * Builds a themed dialog that offers to unlock an item by watching a rewarded ad. Builder collects
 * the texts and settings, and build() passes itself to the private constructor, which copies the
 * values and calls init() to inflate the layout and wire the buttons. init() starts
 * loadRewardAd(), which creates the ad object and loads it 300 ms later. When the ad reports it
 * has loaded, the confirm button is set clickable; pressing it dismisses the dialog and shows the
 * ad. Closing the ad writes 0 to a preference flag.
 */
package com.evrevio.videopaper.part.preview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.orex.open.GoldReward;
import com.jalmelio.orex.open.RewardActionListener;
import com.jalmelio.orex.open.XError;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.MainPreferenceUtils;

public class AvatarUnLockDialog extends Dialog {
    private Context mContext;
    private String mTitle;
    private String mSubTitle;
    private String mButtonText;
    private int mCostCount;
    private boolean isLock;
    private String mUserAvatarUrl;
    private String mUserAvatarEffectUrl;
    private TextView mTvTitle;
    private TextView mTvCountNotEnough;
    private TextView mTvConfirm;
    private ImageView mIvAvatarEffectPre;
    private View mLayerView;
    private OnDialogClickListener mClicklistener;

    /**
     * Applies only the dialog theme; the fields, layout and ad stay unset unless the instance
     * comes from Builder.build(), which runs init().
     */
    public AvatarUnLockDialog(@NonNull Context context) {
        super(context, R.style.EnergyDialog);
    }

    private AvatarUnLockDialog(Builder builder) {
        this(builder.context);
        mContext = builder.context;
        mTitle = builder.title;
        mSubTitle = builder.subTitle;
        mButtonText = builder.buttonText;
        mCostCount = builder.costCount;
        isLock = builder.isLock;
        mUserAvatarUrl = builder.userAvatarUrl;
        mUserAvatarEffectUrl = builder.userAvatarEffectUrl;
        mClicklistener = builder.mListener;
        // init() runs last because it reads mTitle, mButtonText and mContext, which must already
        // be copied from the builder.
        init();
    }

    /**
     * Rewarded ad created in loadRewardAd(), loaded by the posted task and shown by the confirm
     * button.
     */
    GoldReward mAdData;

    /**
     * The context must be an Activity, since it is cast to one for the ad constructor; init()
     * passes the builder's context here.
     */
    public void loadRewardAd(final Context context) {
        mAdData = new GoldReward((Activity)context, "YOUR_REWARD_AD_ID", new RewardActionListener() {
            @Override
            public void onRewards() {

            }

            @Override
            public void onAdLoaded() {
                // Makes the confirm button clickable once an ad is ready to be shown.
                mTvConfirm.setClickable(true);
            }

            @Override
            public void onAdError(XError e) {

            }

            @Override
            public void onAdFailed(XError e) {


            }

            @Override
            public void onAdExposed() {

            }

            @Override
            public void onAdClosed() {
                // Writes 0 under the key "isshowReward" through MainPreferenceUtils when the user
                // closes the ad.
                MainPreferenceUtils.putIntProcess(context, "isshowReward", 0);
            }

            @Override
            public void onAdClicked() {

            }
        });
        // load the ad shortly after the dialog has been set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that created the Handler, 300 ms after posting,
                // so init() has returned and both click listeners are set before loadAd() starts.
                Log.i("double", "====postDelayed=====================");
                if (mAdData != null) {
                    mAdData.loadAd();
                }
            }
        },300);

    }
    /**
     * Inflates the layout, fills in the title and button text, starts the ad load and sets the
     * close and confirm handlers; the builder constructor calls it once.
     */
    private void init() {
        setContentView(R.layout.incentive_dialog_energy_change_avatar);
        mTvTitle = (TextView) findViewById(R.id.dialog_energy_tv_title);
        mTvCountNotEnough = (TextView) findViewById(R.id.dialog_energy_tv_count_not_enough);
        mTvConfirm = (TextView) findViewById(R.id.dialog_energy_tv_confirm);
        mLayerView = (View) findViewById(R.id.dialog_energy_view_layer);

        findViewById(R.id.dialog_energy_ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvTitle.setText(mTitle);

        mTvConfirm.setText(mButtonText);

        loadRewardAd(mContext);
        mTvConfirm.setClickable(false);
        mLayerView.setVisibility(View.GONE);
        mTvCountNotEnough.setVisibility(View.VISIBLE);

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the dialog is gone when the ad appears, then records the
                // analytics event "AD_reward_show_401" through MobclickAgent after the show call.
                dismiss();
                Log.i("double", "=======showUnLockDialog========sure====");
                if (mAdData != null) {
                    mAdData.showAd();
                }
                MobclickAgent.onEvent(mContext, "AD_reward_show_401");
            }
        });
    }




    /**
     * Collects the dialog settings through chained setters that each return this; a value left
     * unset reaches the dialog as null, false or 0.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String subTitle;
        private String buttonText;
        private boolean isLock;
        private String userAvatarUrl;
        private String userAvatarEffectUrl;
        private int costCount;
        private OnDialogClickListener mListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isLock(boolean isLock) {
            this.isLock = isLock;
            return this;
        }

        public Builder setAvatarUrl(String url) {
            this.userAvatarUrl = url;
            return this;
        }

        public Builder setEffectUrl(String url) {
            this.userAvatarEffectUrl = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitleText(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        public Builder setCostCount(int costCount) {
            this.costCount = costCount;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog that copies the builder's current values, so one builder
         * can produce several dialogs.
         */
        public AvatarUnLockDialog build() {

            return new AvatarUnLockDialog(this);
        }

    }

    public interface OnDialogClickListener {
        void onCancel();

        void onSure();
    }
}
