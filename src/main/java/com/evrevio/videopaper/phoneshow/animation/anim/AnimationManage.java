/*
 * Shows a full-screen incoming-call overlay through the WindowManager and handles its answer,
 * hang-up and close buttons. startAnimation reads the caller number stored in IdPreferences, takes
 * the contact's own show file from the database or else the global AppPrefs setting, and puts
 * either a video view or an AnimationView into one inflated call layout that it adds to the
 * window; stopAnimation removes that layout again. The layout, its buttons and the caller fields
 * are shared state, built once by initView and refilled on each show. The static and synchronized
 * methods end or answer calls through the hidden ITelephony interface reached by reflection, a
 * shell key event, or helper classes.
 */
package com.evrevio.videopaper.phoneshow.animation.anim;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.showhelper.block.BlockManager;
import com.evrevio.showhelper.phonecall.phonecallui.CallController;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.phoneshow.animation.videoshow.ViewShowNewView;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.bean.NumberInfo;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.threadpool.TaskRunner;
import com.evrevio.showhelper.lib.CallHelper;
import com.evrevio.showhelper.lib.scheme.TelephonyCallEnder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AnimationManage {
    /**
     * Operation wanted for the current call; mRunnable reads the shared static sCall_op to decide
     * whether to accept or end the call.
     */
    public enum CALL_OP {CALL_ACCEPT, CALL_REJECT, NONE};
    public static CALL_OP sCall_op = CALL_OP.NONE;
    /**
     * Cache entry that pairs an anim/event key with the AnimationView built for it; -1 marks a key
     * that has not been set.
     */
    public class Animation {
        public int event = -1;
        public int anim = -1;
        public AnimationView animationView = null;
    }
    /**
     * Upper bound on animList: at 50 entries instanceAnimationView removes index 0 before it
     * appends, so the list never holds more than 50.
     */
    private final int animLenght = 50;
    private ArrayList<Animation> animList = null;
    private Context context = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams wmParams = null;
    /**
     * View shown by the non-video branch; initYuanshiView sets it, and stopAnimation clears it
     * after stopping its animation.
     */
    private AnimationView animView = null;
    private View TestanimView = null;
    private ViewShowNewView showNewView = null;
    /**
     * Set true at the start of startAnimation and false at the start of stopAnimation, before any
     * view work, so it follows the request even if adding or removing the view throws.
     */
    public boolean currentIsShow = false;

    /**
     * windowManager and wmParams are used unchanged for every addView, so the caller decides the
     * window type and flags.
     */
    public AnimationManage(WindowManager windowManager, WindowManager.LayoutParams wmParams, Context context) {
        this.windowManager = windowManager;
        this.wmParams = wmParams;
        this.context = context;
        init();
    }

    /**
     * CallController is created only on API 23 and above, so phoneCallManager stays null below
     * that and its uses sit behind the same version check; initView inflates the layout here so
     * the first show already has it.
     */
    private void init() {
        animList = new ArrayList<Animation>();
        mBlockManager = BlockManager.getInstance();
        if (Build.VERSION.SDK_INT >= 23) {
            phoneCallManager = new CallController(context);
        }
        initView();
    }

    /**
     * Caller data is read again on each call, so contactInfo and comePhoneName describe the latest
     * call. Example: a contact whose showFileType is "isvideo" takes the video branch with its own
     * path; with no contact the AppPrefs type and image path are used.
     */
    public void startAnimation(int anim, int event) {
        Log.i("startAnimation", "NN===anim==startAnimation==mm==" + anim + "===event======" + event);
        currentIsShow = true;
        AnimationView animView = null;
        setNumberInfo();
        if (comeNumberInfo != null) {
            contactInfo = DatabaseManager.getInstance(context).queryContact(comeNumberInfo);
        } else {
            contactInfo = null;
        }

        String contentType = "";
        String contentPath = "";
        if (contactInfo != null) {
            contentType = contactInfo.showFileType;
            contentPath = contactInfo.showFilePath;
            Log.i("startAnimation", "startAnimation===anim==contactInfo==mm===event======comeNumberInfo===have===contactInfo==nonull==");
        } else {
            contentType = AppPrefs.getCallContentType();
            contentPath = AppPrefs.getCallImagePath();
        }

        // Only the exact string "isvideo" selects the video branch; any other type, an empty one
        // included, goes to the AnimationView branch.
        if (!contentType.equals("") && contentType.equals("isvideo")) {
            MobclickAgent.onEvent(context,"show_show_showvideo_time");
            // The video view is built once and then reused, with only its path swapped, so anim
            // and event matter only for the first construction.
            if (showNewView == null) {
                Log.i("startAnimation", "demouser======NN===anim==startAnimation==nn==contentPath==" + contentPath);
                showNewView = new ViewShowNewView(context, anim, event, contentPath);
            } else {
                Log.i("startAnimation", "demouser======MM===anim==startAnimation==nn==contentPath==" + contentPath);
                showNewView.setmCurrentVideoPath(contentPath);
            }
            View mview = initVideoViewMain(showNewView);
            // The same phoneCallView is added on each show, so stopAnimation has to remove it
            // before the next one; WindowManager rejects a view that is already attached.
            windowManager.addView(mview, wmParams);
        }
         else {
                        MobclickAgent.onEvent(context,"show_show_showwallpaper_time");
                        Log.i("startAnimation", "NN===anim====" + anim + "===event======" + event);
                        Log.i("startAnimation", "MM==animationView===anim====" + anim + "===event======" + event);

                        // A new AnimationView is built for this anim/event pair and content path,
                        // then placed in the shared layout.
                        animView = instanceAnimationView(anim, event, contentPath);
                        View mview = initYuanshiView(animView);
                        windowManager.addView(mview, wmParams);
            }
    }

    /**
     * Called by the close button, after hang-up with a 300 ms delay, and by endCall, endCallNew
     * and answerCall. In the video branch removal is skipped when the layout has no parent; in the
     * other branch a failed removeViewImmediate is caught and logged.
     */
    public void stopAnimation() {
        Log.i("startAnimation", "NN===anim====stopAnimation===");
        currentIsShow = false;
        // The branch follows the type startAnimation showed: the contact's, else the global one.
        String contentType = contactInfo != null ? contactInfo.showFileType : AppPrefs.getCallContentType();
        if (!contentType.equals("") && contentType.equals("isvideo")) {
            if (phoneCallView != null) {
                try {
                    if(null != phoneCallView.getParent()) {
                        windowManager.removeViewImmediate(phoneCallView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("double", "ListenerPhoneBtn====mm===stopAnimation======tv_phone_pick_up");
                }
            }
        } else {
            Log.i("startAnimation", "==========stopAnimation======phoneCallView===");
            if (phoneCallView != null) {
                // The animation is stopped before the view is detached, and animView is nulled so
                // a later call does not stop it again.
                if (animView != null) {
                    animView.stopAnimation();
                    animView = null;
                }
                try {
                    windowManager.removeViewImmediate(phoneCallView);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("double", "ListenerPhoneBtn====mm===stopAnimation======tv_phone_pick_up");
                }
            }
        }
    }

    /**
     * Linear search for the first entry with matching anim and event; returns null when none match
     * or the list is empty.
     */
    private AnimationView checkAnimation(int anim, int event) {
        for (int i = 0; i < animList.size(); i++) {
            if (animList.get(i).anim == anim && animList.get(i).event == event) {
                return animList.get(i).animationView;
            }
        }
        return null;
    }

    /**
     * The pair anim 2 / event 3 gets a view that is not stored in animList; every other pair is
     * appended. Example: with 50 entries, entry 0 loses its view reference and is removed, leaving
     * 49, and the new entry brings the count back to 50.
     */
    private AnimationView instanceAnimationView(int anim, int event, String dt) {

        if (anim == 2 && event == 3) {
            Log.i("startAnimation", "0==instanceAnimationView=====MM===anim====" + anim + "===event======" + event);
            Animation animation = instanceAnimation(anim, event, dt);
            return animation.animationView;
        }
        Log.i("startAnimation", "1==instanceAnimationView=====MM===animList.size()====" + animList.size() + "===animLenght======" + animLenght);
        // keep the cache bounded: drop the oldest entry once it is full
        if (animList.size() >= animLenght) {
            animList.get(0).animationView = null;
            animList.remove(0);
        }
        Log.i("startAnimation", "2==instanceAnimationView=====MM===anim====" + anim + "===event======" + event);
        Animation animation = instanceAnimation(anim, event, dt);
        animList.add(animation);
        if (animation.animationView == null) {
            Log.i("startAnimation", "3====EVENT_LOCKSCREEN===MM===anim====" + anim + "===event======" + event);
        } else {
            Log.i("startAnimation", "4====EVENT_LOCKSCREEN===MM===anim====" + anim + "===event======" + event);
        }
        return animation.animationView;
    }

    private Animation instanceAnimation(int anim, int event, String dt) {
        // Animation is an inner, non-static class, so it must be created through an instance of
        // this manager.
        Animation animation = this.new Animation();
        animation.animationView = new AnimationView(context, anim, event, dt);
        animation.anim = anim;
        animation.event = event;
        return animation;
    }
    /**
     * The single inflated call layout that is added to and removed from the window; every show
     * reuses it.
     */
    private View phoneCallView;

    /**
     * Stores the view as animView and detaches it from any earlier parent, since a view can have
     * only one. It then rebinds the button listeners, fills name and number, replaces the content
     * of showBgMain with the view and starts the answer-button animation. Returns the shared
     * layout.
     */
    private View initYuanshiView(AnimationView animationView) {
        animView = animationView;

        if (phoneCallView == null) {
            initView();
        }
        Log.i("startAnimation", "phoneCallView=============MMNNN=========");

        if (animationView.getParent() == null) {
            Log.i("startAnimation", "phoneCallView======getParent=======MMNNN=========null");
        } else {
            Log.i("startAnimation", "phoneCallView=======getParent======MMNNN=========nonull");
            ViewGroup parent = (ViewGroup) animationView.getParent();
            parent.removeView(animationView);
        }

        btnEndCall.setOnClickListener(ListenerPhoneBtn);
        answerCall.setOnClickListener(ListenerPhoneBtn);
        // The number shown comes straight from the stored preference, while the name comes from
        // setNumberInfo, which startAnimation runs first.
        String phoneNum = IdPreferences.getString(context, "currentPhoneNum", "");
        comeName.setText(comePhoneName);
        tvCallNumber.setText(phoneNum);
        showBgMain.removeAllViews();
        showBgMain.addView(animationView);
        startAnswerAnim();

        return phoneCallView;

    }

    /**
     * Same steps as initYuanshiView for the video view; it also stores the view in showNewView,
     * which lets startAnimation reuse it on later shows.
     */
    private View initVideoViewMain(ViewShowNewView showNewView) {
        this.showNewView = showNewView;
        if (phoneCallView == null) {
            initView();
        }
        Log.i("startAnimation", "phoneCallView=============MMNNN=========");

        if (showNewView.getParent() == null) {
            Log.i("startAnimation", "phoneCallView======getParent=======MMNNN===video======null");
        } else {
            Log.i("startAnimation", "phoneCallView=======getParent======MMNNN===video======nonull");
            ViewGroup parent = (ViewGroup) showNewView.getParent();
            parent.removeView(showNewView);
        }

        btnEndCall.setOnClickListener(ListenerPhoneBtn);
        answerCall.setOnClickListener(ListenerPhoneBtn);
        String phoneNum = IdPreferences.getString(context, "currentPhoneNum", "");
        comeName.setText(comePhoneName);
        tvCallNumber.setText(phoneNum);
        showBgMain.removeAllViews();
        showBgMain.addView(showNewView);
        startAnswerAnim();

        return phoneCallView;

    }
    private RelativeLayout showBgMain;

    /**
     * Inflates with a null parent because the layout is attached to the window later, and keeps
     * the content container, the three buttons and the two text fields; the three buttons share
     * ListenerPhoneBtn, which dispatches on view id.
     */
    private void initView() {

        LayoutInflater li = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        phoneCallView = li.inflate(R.layout.msscall_phone_call, null);

        Log.i("startAnimation", "phoneCallView=============MMNNN=========");
        showBgMain = (RelativeLayout) phoneCallView.findViewById(R.id.mainshow_addview);

        btnEndCall = (ImageView) phoneCallView.findViewById(R.id.tv_phone_hang_up);
        answerCall = (ImageView) phoneCallView.findViewById(R.id.tv_phone_pick_up);
        tv_close_video = (ImageView) phoneCallView.findViewById(R.id.tv_close_video);

        btnEndCall.setOnClickListener(ListenerPhoneBtn);
        answerCall.setOnClickListener(ListenerPhoneBtn);
        tv_close_video.setOnClickListener(ListenerPhoneBtn);

        tvCallNumber = (TextView) phoneCallView.findViewById(R.id.tv_phone_number);
        comeName = (TextView) phoneCallView.findViewById(R.id.tv_phone_from_name);
    }

    private TextView tvCallNumber;
    private TextView comeName;
    private ImageView tv_close_video;
    /**
     * Answer leaves the overlay up, hang-up removes it after a delay, and close removes it without
     * touching the call.
     */
    View.OnClickListener ListenerPhoneBtn = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int btnId = view.getId();
            switch (btnId) {
                case R.id.tv_phone_pick_up:
                    Log.i("double", "ListenerPhoneBtn=============tv_phone_pick_up");
                    Toast.makeText(context,"接听电话",Toast.LENGTH_LONG).show();
                    try {
                        // The in-call service's call, when the app has one, is answered directly.
                        if (Build.VERSION.SDK_INT >= 23 && CallController.activeCall != null) {
                            phoneCallManager.answerCall();
                        } else {
                            // This CallHelper path is taken below API 23, or when no call is held
                            // by the in-call service.
                            CallHelper.getInstance(context).acceptCall(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("double", "ListenerPhoneBtn=======acceptCall===manage===tv_phone_pick_up==msg==" + e.getLocalizedMessage());
                    }
                    break;
                case R.id.tv_phone_hang_up:
                    Log.i("double", "ListenerPhoneBtn=======mm======tv_phone_hang_up");
                    try {
                        // Ending the call is handed to TaskRunner. On API 23 and above
                        // CallController.hangUp and CallHelper.endCall both run, in that order,
                        // inside one try, so a throw from hangUp skips endCall. Whatever the
                        // outcome, stopAnimation is scheduled 300 ms later.
                        TaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        phoneCallManager.hangUp();
                                    }
                                    CallHelper.getInstance(context).endCall(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("double", "AnimationManage==ListenerPhoneBtn====mm===rejectCall======tv_phone_pick_up");
                                }
                                TaskRunner.executeDelayed(300L, new Runnable() {
                                    @Override
                                    public void run() {
                                        com.sina.weibo.sdk.b.a.a("callflashDialog", "hangCall hideFloatView");
                                        stopAnimation();
                                    }
                                });
                            }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("double", "ListenerPhoneBtn====nn===rejectCall======tv_phone_pick_up");
                    }
                    break;
                case R.id.tv_close_video:
                    Log.i("double", "ListenerPhoneBtn=======stopAnimation======tv_phone_pick_up");
                    // Only the overlay is removed; the call state is left as it is.
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Ends the current call through the hidden ITelephony endCall. From API 23 the binder comes
     * from ServiceManager; below that from TelephonyManager's private getITelephony. Every failure
     * is logged and swallowed, so callers get no sign of whether the call ended.
     */
    @SuppressLint("NewApi") public static void rejectCall(Context context)
    {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Log.i("double", "ListenerPhoneBtn=============endCallNew===rejectCall==1==success");
                // obtain the hidden telephony binder through ServiceManager via reflection
                Class<?> c = Class.forName("android.os.ServiceManager");
                Method getService = c.getMethod("getService", String.class);
                // getService is static, so invoke gets null as its target;
                // Context.TELEPHONY_SERVICE is the service name looked up.
                IBinder binder = (IBinder) getService.invoke(null, Context.TELEPHONY_SERVICE);
                TelephonyCallEnder.callHidden(com.android.internal.telephony.ITelephony.Stub.asInterface(binder), "endCall");
            } catch (NoSuchMethodException e) {
                Log.d("TAG", "", e);
            } catch (ClassNotFoundException e) {
                Log.d("TAG", "", e);
            } catch (Exception e) {
                Log.d("TAG", "", e);
            }
        } else {
            Log.i("double", "ListenerPhoneBtn=============endCallNew===rejectCall==2==success");
            TelephonyManager telMag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Class<TelephonyManager> c = TelephonyManager.class;
                // getDeclaredMethod with setAccessible is used because getITelephony is not public
                // on TelephonyManager.
                Method mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
                mthEndCall.setAccessible(true);
                System.out.println("End call.");
                final Object obj = mthEndCall.invoke(telMag, (Object[]) null);
                TelephonyCallEnder.callHidden((ITelephony) obj, "endCall");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Fail to answer ring call.");
            }
        }
    }

    /**
     * Uses the TelephonyManager reflection path on every API level. stopAnimation runs only when
     * the hidden call returns without throwing, so on failure the overlay stays. Being
     * synchronized on this manager, it cannot overlap endCallNew or answerCall.
     */
    public synchronized void endCall(Context context) {
        TelephonyManager telMag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<TelephonyManager> c = TelephonyManager.class;
            Method mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
            mthEndCall.setAccessible(true);
            System.out.println("End call.");
            final Object obj = mthEndCall.invoke(telMag, (Object[]) null);
            TelephonyCallEnder.callHidden((ITelephony) obj, "endCall");
            stopAnimation();
            Log.i("double", "ListenerPhoneBtn=============endCall=======success");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Fail to answer ring call.");
            Log.i("double", "ListenerPhoneBtn=============endCall=======fail");
        }
    }

    /**
     * Gets the interface from getITelephony. Only SecurityException and RemoteException are
     * caught, and when either occurs stopAnimation is skipped and the overlay stays.
     */
    public synchronized void endCallNew(Context con) {
        try {
            Log.i("double", "ListenerPhoneBtn=============endCallNew=======success");
            TelephonyCallEnder.callHidden(getITelephony(con), "endCall");
            stopAnimation();
        } catch (SecurityException e) {
            Log.i("double", "ListenerPhoneBtn=============endCallNew=======fail0====");
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn=============endCallNew=======fail1====");
        }
    }

    /**
     * Returns null on any failure: a failed lookup leaves mthEndCall null, and the exception that
     * invoke then raises is caught by the second try.
     */
    public static ITelephony getITelephony(Context context) {
        Method mthEndCall = null;
        TelephonyManager telMag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<TelephonyManager> c = TelephonyManager.class;
            mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
            mthEndCall.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            return (ITelephony) mthEndCall.invoke(telMag, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Sends a HEADSETHOOK key through a shell input command; stopAnimation runs as soon as exec
     * returns, which only shows that the process started. When exec throws IOException the
     * broadcasts below go out and the overlay is left up.
     */
    public synchronized void answerCall(Context context) {
        try {
            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            stopAnimation();
            Log.i("double", "ListenerPhoneBtn=============answerCall=======success");
        } catch (IOException e) {
            // fall back to simulating a headset button press
            Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            // The down event goes before the up event so receivers see a whole press; only
            // receivers holding CALL_PRIVILEGED get them.
            context.sendOrderedBroadcast(btnDown, Manifest.permission.CALL_PRIVILEGED);
            context.sendOrderedBroadcast(btnUp, Manifest.permission.CALL_PRIVILEGED);
            Log.i("double", "ListenerPhoneBtn=============answerCall====IOException===fails");
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn=============answerCall====SecurityException===fails");
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs this manager.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Acts on sCall_op: CALL_ACCEPT calls CallHelper.acceptCall, CALL_REJECT calls endCall, NONE
     * does nothing. The checks are separate ifs, but the field holds one value, so at most one
     * branch runs.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (sCall_op == AnimationManage.CALL_OP.CALL_ACCEPT) {
                try {
                    Log.i("double", "ListenerPhoneBtn=============CALL_ACCEPT");
                    CallHelper.getInstance(context).acceptCall(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sCall_op == AnimationManage.CALL_OP.CALL_REJECT) {
                try {
                    Log.i("double", "ListenerPhoneBtn=============CALL_REJECT");
                    CallHelper.getInstance(context).endCall(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Acts only when the parent is a ViewGroup; a view with no parent is left alone.
     */
    private void removeChildParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            LayoutTransition lt = parent.getLayoutTransition();
            LayoutTransition lt2 = null;
            // detach without running the parent's layout transition
            if (lt != null) {
                lt2 = parent.getLayoutTransition();
                parent.setLayoutTransition(null);
            }
            parent.removeView(view);
            if (lt != null) {
                // The transition is put back after removal so later changes to the parent animate
                // as before.
                parent.setLayoutTransition(lt2);
            }
        }
    }

    private BlockManager mBlockManager;
    /**
     * Returns false for every input, null included.
     */
    public boolean cancelLayoutTransition(ViewGroup v) {
        boolean ret = false;
        if (v != null) {
            v.getLayoutTransition();
        }
        return ret;
    }

    private CallController phoneCallManager;
    private ImageView btnEndCall;
    private ImageView answerCall;
    private ContactInfo contactInfo = null;
    private String comePhoneName = "";
    private NumberInfo comeNumberInfo = null;
    /**
     * Looks up the number saved under "currentPhoneNum". A known number supplies its name and
     * starts loading its photo by photoId; an unknown one gets a fixed placeholder name.
     * comeNumberInfo also decides whether startAnimation queries the contact database.
     */
    private void setNumberInfo() {
        String phoneNum = IdPreferences.getString(context, "currentPhoneNum", "");
        comeNumberInfo = PhoneShowManager.getInstance().getNumberInfo(phoneNum);
        if (comeNumberInfo != null) {
            comePhoneName = comeNumberInfo.name;
            PhoneShowManager.getInstance().loadPhoto(comeNumberInfo.photoId);
        } else {
            comePhoneName = "未知电话";
        }
    }

    /**
     * Loads the answer-button animation from the application context on each call; it needs
     * answerCall, so initView must have run first.
     */
    private void startAnswerAnim() {

        android.view.animation.Animation mAnimation= AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.answer_button_anim);
        answerCall.startAnimation(mAnimation);
    }

    public boolean isCurrentIsShow() {
        return currentIsShow;
    }

    /**
     * Lets outside code change the flag without adding or removing any view.
     */
    public void setCurrentIsShow(boolean tag) {
        this.currentIsShow = tag;
    }
}
