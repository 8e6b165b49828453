/*
 * Hosts the home screen: a ViewPager of fragments with fixed tabs, buttons that open search,
 * settings, local content and feedback screens, and the app's runtime permission and exit flows.
 * onCreate asks for phone and storage permissions, builds the views, then hands itself to
 * MainPresenter, and the fragments come back through onFragmentsLoaded to fill the pager.
 * Permission requests share one pending PermissionCallback and one request code, and each answer
 * to that code also checks whether the one-time permission guide dialog is due. A back press ends
 * either in an exit dialog or in a press-twice-within-1.5-seconds exit.
 */
package com.evrevio.videopaper.part.home.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.showhelper.block.BlockManager;
import com.evrevio.showhelper.block.CallerNotificationListenerService;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.common.base.BaseSwipeActivity;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.mine.activity.FeedBackActivity;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.home.adapter.MainViewPagerAdapter;
import com.evrevio.videopaper.part.home.presenter.MainPresenter;
import com.evrevio.videopaper.part.home.view.ExitDialog;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.manager.service.JobSchedulerService;
import com.evrevio.videopaper.setting.activity.SettingActivity;
import com.evrevio.videopaper.setting.activity.WhiteListActivity;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.IdPreferences;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 主Activity界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, FragmentsCallback {

    private TextView titleText;
    private ViewPager viewPager;
    /**
     * Last selected page index other than 2; set to 0 when fragments load and updated from
     * onPageSelected.
     */
    public int currentPosition;
    private TabLayout tabLayout;

    private MainPresenter homePresenter;
    private MainViewPagerAdapter pagerAdapter;
    private SharedPreferences preferences;
    /**
     * Rebuilt on each showExitDialog call; its listeners read this field, so they act on the
     * latest dialog.
     */
    ExitDialog exitDialog;
    /**
     * Set by showPermissionDialog, and dismissed and cleared on the exiting back press in
     * handleBackPress.
     */
    ExitDialog permissionDialog;
    private LinearLayout localTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("double", "=============onResume========openMainActivity====MainActivity=");
        // Permissions are asked first; the answer arrives later in onRequestPermissionsResult,
        // which also decides whether the first-run guide is shown.
        requestPhonePermissions();
        DatabaseManager.getInstance(AppApplication.getInstance());
        setContentView(R.layout.activity_main);
        // Lowers Glide's memory cache and bitmap pool limits for this process.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        setSwipeBackEnable(false); // 禁止手势滑动关闭界面功能
        initViews();
        // Created only after initViews, since the callback onFragmentsLoaded needs viewPager and
        // tabLayout to exist.
        homePresenter = new MainPresenter(this);
        homePresenter.init(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Each edit is committed on its own, so the width and height are written in two
        // synchronous disk writes on the main thread.
        preferences.edit().putInt("screenwidth", WallpaperUtils.getScreenWidth(this)).commit();
        preferences.edit().putInt("screenheight", WallpaperUtils.getScreenHeight(this)).commit();

        initServices();

        PhoneShowManager.start(this);
    }

    /**
     * Disables and then re-enables the notification listener component without killing the app, a
     * common way to make the system unbind and bind the listener again. A null context does
     * nothing, and any exception from the package manager is caught, so it does not reach the
     * caller.
     */
    public static void toggleNotificationListener(Context context) {
        if (context != null) {
            try {
                // 先禁用再启用CallerNotificationListenerService
                ComponentName notificationListener = new ComponentName(context, CallerNotificationListenerService.class);
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(notificationListener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(notificationListener, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                com.sina.weibo.sdk.b.a.a("notify_answer", "permissionUtil toggleNotificationListenerService() called");
            } catch (Exception e) {
                com.sina.weibo.sdk.b.a.c("notify_answer", "permissionUtil toggleNotificationListenerService exception: " + e.getMessage());
            }
        }
    }


    /**
     * init views
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_title_text);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // Keeps two pages on each side of the current one alive; onFragmentsLoaded later lowers
        // this to one.
        viewPager.setOffscreenPageLimit(2);  //预加载
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        findViewById(R.id.main_search_view).setOnClickListener(this);
        findViewById(R.id.main_setting_view).setOnClickListener(this);
        findViewById(R.id.main_mine_view_logo).setOnClickListener(this);
        findViewById(R.id.main_mine_view_name).setOnClickListener(this);
        localTab = (LinearLayout) findViewById(R.id.main_local_tab);
        findViewById(R.id.main_local_tab).setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_feedback) {
            MobclickAgent.onEvent(this, "click_home_feedback_100");
            startActivity(new Intent(this, FeedBackActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentsLoaded(ArrayList<NewBaseFragment> fragmentList) {
        // A new adapter is built on each call, so the pages always match the latest list given.
        pagerAdapter = new MainViewPagerAdapter(this);
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom tab views are set after setupWithViewPager because that call rebuilds the tabs
        // from the adapter and would drop any custom views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getPageTabView(i));
        }
        // One page on each side stays alive, overriding the value of 2 set in initViews.
        viewPager.setOffscreenPageLimit(1);  //预加载
        viewPager.setCurrentItem(0);
        // Page 0 is selected in both the pager and the tabs, and currentPosition is reset to
        // match.
        tabLayout.getTabAt(0).select();
        currentPosition = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting page 2 leaves currentPosition at the previous page and sends no event;
                // pages 0 and 1 each send their own analytics event.
                if (position == 2) {

                } else {
                    currentPosition = position;
                    if (currentPosition  == 0) {
                        MobclickAgent.onEvent(MainActivity.this, "LD_Video_EntryTab");
                    } else if (currentPosition  == 1) {
                        MobclickAgent.onEvent(MainActivity.this, "LD_Wallpaper_EntryTab");

                    }

                }
                Log.i("double", "=======onPageSelected=====onTabSelected==00====mPosition=====" + currentPosition  );
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A tab tap jumps straight to its page without smooth scrolling, and reselecting a tab
        // does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab2) {
                Log.i("double", "=======onPageSelected=====onTabSelected==11=");
                MainActivity.this.viewPager.setCurrentItem(tab2.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab2) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Several ids share one branch: the name, logo, title and search views all open search.
        switch (v.getId()) {
            case R.id.main_local_tab:
                // LocalActivity opens only from onGranted; on a denial nothing opens.
                requestPermissions("   星辰通话应用请求访问手机的IMEI权限", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.i("double","hasPermission==========has");
                        MobclickAgent.onEvent(MainActivity.this, "LD_click_local_icon");
                        Intent intent = new Intent(MainActivity.this, LocalActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        Log.i("double","hasPermission==========no");

                    }
                }, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );

                break;
            case R.id.main_mine_view_name:
            case R.id.main_mine_view_logo:
            case R.id.main_title_main:
            case R.id.main_search_view:
                MobclickAgent.onEvent(this, "LD_click_search_icon");
                Intent intentSearch = new Intent(this, SearchActivity.class);
                startActivity(intentSearch);
                break;
            case R.id.main_setting_view:
                MobclickAgent.onEvent(this, "LD_click_mine_icon");
                Intent intentMine = new Intent(this, SettingActivity.class);
                startActivity(intentMine);
                break;
        }
    }

    /**
     * Set by the first back press and cleared 1.5 s later on the timer's thread, hence volatile;
     * while it is set, another back press exits.
     */
    private volatile boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // Outside the Huawei channel and with a network connection, a back press opens the exit
        // dialog; otherwise the double-press rule of handleBackPress applies.
        if (ActivityHelper.isNotHuaweiChannel(this)) {
            boolean hasNet = NetworkUtils.isNetworkConnected(this);
            if (hasNet) {
                showExitDialog(this);
            } else {
                handleBackPress();
            }
        }else {
            handleBackPress();

        }

    }

    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            toast(getString(R.string.click_again_exit));
            // Observable.timer emits once after 1500 ms on RxJava's computation scheduler, so a
            // second press within that window exits, and a later press starts the toast and window
            // over.
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            exitPending = false;
                        }
                    });
        } else {
            try {
                // Closes every activity, clears the swipe stack and drops any open permission
                // dialog; any exception here is swallowed so it does not escape the back press.
                finishAll();
                BaseSwipeActivity.clearActivityStack();
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
            } catch (Exception ignore) {

            }


        }
    }

    public void showExitDialog(final Context context) {

        // A new dialog is built on each call and shown 200 ms later through a Handler on the main
        // thread.
        exitDialog = new ExitDialog(context).initExitView();
        if (exitDialog != null) {
            exitDialog.titleText.setText("退出应用");
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(true);
            exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on key-down dismisses the dialog; the return value consumes only the
                    // search key, so other keys still get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        exitDialog.dismiss();
                    }
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
            exitDialog.seeMoreTimeText.setText("确定");
            // Confirm reports the process end to the analytics agent, then finishes this and all
            // other activities.
            exitDialog.sureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    MobclickAgent.onKillProcess(MainActivity.this);
                    MainActivity.this.finish();
                    finishAll();
                }
            });
            // The close button dismisses the dialog and opens feedback instead of exiting.
            exitDialog.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(MainActivity.this, "LD_click_exitbtn_mfeedback");
                }
            });

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    exitDialog.show();
                }
            }, 200);

        }
    }



    /**
     * Guide dialog shown after the first permission answer; its two text links open
     * WhiteListActivity with which set to 1 or 2, and the confirm button closes it.
     */
    public void showPermissionDialog(final Context context) {
        permissionDialog = new ExitDialog(context).initFirstDipView();
        if (permissionDialog != null) {
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(true);
            permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    }
                    // Returning true consumes every key, so back never closes this dialog even
                    // though it is cancelable.
                    return true;
                }
            });

            permissionDialog.dialogTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, WhiteListActivity.class);
                    intent.putExtra("which", 1);
                    startActivity(intent);

                }
            });
            permissionDialog.showFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, WhiteListActivity.class);
                    intent.putExtra("which", 2);
                    startActivity(intent);

                }
            });
            permissionDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    permissionDialog.show();
                }
            }, 100);


        }
    }


    // 首次运行时显示权限设置引导
    private void showFirstRunDialog(Context context) {
        // A missing value reads as 1, so the guide shows on first use; storing 2 keeps it from
        // showing again.
        int first = IdPreferences.getInt(context, "firstin", 1);
        if (first == 1) {
            showPermissionDialog(context);
            IdPreferences.putInt(context, "firstin", 2);
        }
    }

    /**
     * Single request code for every request made here; results with other codes go to the
     * superclass.
     */
    private int permissionRequestCode = 88;

    /**
     * Asks for the given permissions and reports through callback. Null or empty permissions
     * return at once without calling back. Before Android 6.0, or when all are already held,
     * onGranted runs synchronously; otherwise the system prompt is shown and the answer comes in
     * onRequestPermissionsResult. Only one callback is kept, so a second call before the answer
     * replaces the first.
     */
    public void requestPermissions(String rationale, PermissionCallback callback, String... permissions) {
        // 申请判断
        if (permissions == null || permissions.length == 0) {
            return;
        }

        this.permissionCallback = callback;  // 调用完成返回

        // 未授权时自动申请开始
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasAllPermissions(permissions)) {

            requestSystemPermissions(rationale, permissionRequestCode, permissions);

        } else {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
                this.permissionCallback = null;
            }
        }
    }

    // 申请完全
    private boolean hasAllPermissions(String[] permissions) {
        // Returns false at the first permission not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 申请权限
    private void requestSystemPermissions(String rationale, int requestCode, String[] permissions) {

        if (shouldShowRationale(permissions)) {
            Log.i("double", "hasPermission====kk=====requestPermission========11==");

            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            Log.i("double", "hasPermission====kk=====requestPermission========11==");

            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    // 是否应该显示解释权限用途的理由
    private boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whether granted or denied, the stored callback runs once and is cleared, then the
        // first-run guide check follows.
        if (requestCode == permissionRequestCode) {

            if (allGranted(grantResults)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    this.permissionCallback = null;
                }

                showFirstRunDialog(this);
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                    this.permissionCallback = null;
                }

                showFirstRunDialog(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * An empty result array counts as denied; otherwise every entry must be PERMISSION_GRANTED, so
     * one denial among six gives false.
     */
    public boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the pending request's callback from requestPermissions until
     * onRequestPermissionsResult or an immediate grant clears it.
     */
    private PermissionCallback permissionCallback;  // 权限申请的回调

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }


    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final int storageRequestCode = 0x01;

    /**
     * Asks for phone, call answering, storage and location permissions at startup; both outcomes
     * are only logged, and the answer also triggers the first-run guide check.
     */
    public void requestPhonePermissions() {
        requestPermissions("   星辰通话的功能打开相关权限，才能更好的支持哦！", new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i("double","hasPermission==========has");
            }

            @Override
            public void onDenied() {
                Log.i("double","hasPermission==========no");
            }
        }, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    private void initServices() {
        // The listener is toggled only when the running-service check by class name fails, to have
        // the system bind it again.
        if (!AppPrefs.isServiceRunning(this, "com.evrevio.showhelper.block.CallerNotificationListenerService")) {
            toggleNotificationListener(this);
        }

        BlockManager.getInstance().init(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The job scheduler service is started only on Android 5.0 and up, where JobScheduler
            // exists.
            startService(new Intent(this, JobSchedulerService.class));
        }

        Log.i("double","main==========ListenerPhoneBtn==========Build.VERSION.SDK_INT=======" +  Build.VERSION.SDK_INT + "========Build.VERSION_CODES.M========" + Build.VERSION_CODES.M);
    }

}
