/*
 * Shows a floating caller-ID bar at the top of the screen during phone calls, holding the current
 * number in a 3-4-4 grouping when it is 11 characters long. onCreate first subscribes a
 * PhoneStateListener to call-state changes, then builds the overlay window parameters and its
 * view. From then on, the ringing and off-hook states refresh the text and attach the view, and
 * the idle state detaches it. The viewAdded flag is the shared state that keeps showView and
 * hideView from adding or removing the view twice. onDestroy unsubscribes and removes the overlay.
 */
package com.evrevio.showhelper.phonecall.listenphonecall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CallListenerService extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View callView;
    private TextView numberText;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;
    private String incomingNumber;
    private boolean ringing;
    private boolean viewAdded;

    /**
     * Splits only inputs of exactly 11 characters, as 3-4-4: "12345678901" becomes
     * "123-4567-8901". Null, empty or any other length is returned unchanged.
     */
    public static String formatPhoneNumber(String input) {
        if (!TextUtils.isEmpty(input) && input.length() == 11) {
            return input.substring(0, 3) + "-" + input.substring(3, 7) + "-" + input.substring(7);
        }
        return input;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // showView and updateNumberText use windowManager and numberText, so setupWindow must have
        // run before a call state is acted on.
        registerPhoneListener();
        setupWindow();
    }

    private void registerPhoneListener() {
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                super.onCallStateChanged(state, number);
                // Every state overwrites the number, the idle state included, so the text always
                // reflects the latest callback.
                incomingNumber = number;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        hideView();
                        break;
                    // An answered call shows the overlay just as ringing does; showView does
                    // nothing if it is already attached from the ringing state.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        updateNumberText();
                        showView();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        ringing = true;
                        updateNumberText();
                        showView();
                        break;
                }
            }
        };

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager no listener is registered, and the overlay is never shown.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void setupWindow() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // The window spans the full display width and is only as tall as its text.
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Android O and later only accept TYPE_APPLICATION_OVERLAY for overlays drawn by apps;
        // earlier releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Assigns rather than ORs, so on KitKat and later this set replaces the flags above
            // and adds translucent status and navigation bars.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        FrameLayout frame = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Consumes back-key presses that reach the frame, so they do not travel on to
                // other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        numberText = new TextView(this);
        frame.addView(numberText);
        callView = frame;
    }

    // 显示浮窗方法
    private void showView() {
        // WindowManager.addView throws if the view is already attached, so the flag guards against
        // a second add.
        if (viewAdded) return;
        windowManager.addView(callView, layoutParams);
        viewAdded = true;
    }

    // 隐藏浮窗方法
    private void hideView() {
        if (viewAdded) {
            windowManager.removeView(callView);
            // Clearing ringing only happens when a view was actually removed.
            ringing = false;
            viewAdded = false;
        }
    }

    private void updateNumberText() {
        numberText.setText(formatPhoneNumber(incomingNumber));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        hideView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is started, not bound.
        return null;
    }
}
