/*
 * Hosts the "user" tab and asks for runtime permissions through a single stored callback.
 * performCodeWithPermission keeps the callback in permissionRunnable and calls hasPermission at
 * once when the device is below API 23 or everything is already granted. Otherwise
 * requestPermission asks the system, showing a confirm dialog first if any permission needs a
 * rationale. onRequestPermissionsResult then matches permissionRequestCode and calls exactly one
 * method of the stored callback before clearing it. verifyStoragePermissions is a separate path
 * that asks through the activity with its own request code.
 */
package com.evrevio.videopaper.part.home.fragment.newapiframent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.video.adapter.MainTabsAdapter;

import java.util.ArrayList;

/**
 * Tab fragment for the user page. Besides tab setup, it runs a runtime-permission flow that
 * reports back through a single pending PermissionCallback.
 */
public class MainTabLocalFragment extends NewBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Same action strings, by value, as the ones declared in the two video tab fragments.
     */
    public static final String ACTION_CHANGE_VIDEO_PAGE = "action_change_video_page";
    public static final String ACTION_SHOW_TAB_SHADOW   = "action_show_tab_shadow";
    public static final String ACTION_HIDE_TAB_SHADOW   = "action_hide_tab_shadow";

    private View              mShadowView;
    private TabLayout         mTabLayout;
    private MainTabsAdapter   mPagerAdapter;
    private View              mSearchView;
    private ViewPager         mViewPager;
    /**
     * Overwritten with the selected index in onPageSelected.
     */
    private int               mPosition  = 1;
    private ArrayList<BaseLoadFragment> mFragments = new ArrayList<>();

    /**
     * Request code and permission pair used only by verifyStoragePermissions, kept apart from
     * permissionRequestCode.
     */
    private final int  REQUEST_EXTERNAL_STORAGE = 1;
    private       String[] PERMISSIONS_STORAGE         = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set to 88 in the constructor; onRequestPermissionsResult compares incoming codes against it
     * to find results for performCodeWithPermission.
     */
    private int      permissionRequestCode;
    /**
     * At most one pending callback. It is cleared right after hasPermission or noPermission runs,
     * so each callback fires at most once. Calling performCodeWithPermission again before a result
     * arrives replaces the earlier callback.
     */
    private PermissionCallback permissionRunnable;

    public MainTabLocalFragment() {
        // Must match the code later passed to requestPermission, or results would fall through to
        // super.
        permissionRequestCode = 88;
        // Fills the inherited title, type and icon fields for this tab.
        title = "我的";
        type = "user";
        icon = R.drawable.tab_icon_user;
    }

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    /**
     * True only if every permission is granted. An empty array returns true.
     */
    private boolean checkPermissionGranted(String[] permissions) {
        boolean flag = true;

        for (String permission : permissions) {
            // getContext() must be non-null here, so this runs only while the fragment is
            // attached; the loop stops at the first permission not granted.
            if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * If any permission needs a rationale, a dialog with message s is shown and the request is
     * sent only after its confirm button is pressed. Dismissing the dialog sends no request, and
     * permissionRunnable stays set.
     */
    private void requestPermission(String s, final int requestCode, final String[] permissions) {
        if (this.shouldShowRequestPermissionRationale(permissions)) {
            (new AlertDialog.Builder(this.getContext())).setTitle("提示").setMessage(s).setPositiveButton("确认",  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the fragment's own requestPermissions, so the result comes back to this
                    // fragment's onRequestPermissionsResult under requestCode.
                    MainTabLocalFragment.this.requestPermissions(permissions, requestCode);
                }
            }).show();
        } else {
            this.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns true as soon as any one permission needs a rationale; with an empty array it returns
     * false.
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        boolean flag = false;
        for(String permission : permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), permission)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Asks for phone-state and storage read/write access; the callback only logs which outcome
     * arrived.
     */
    public void checkPerMission() {
        String message = "魔秀来电应用请求访问手机的存储权限";
        PermissionCallback callback = new PermissionCallback() {
            public void hasPermission() {
                Log.i("double", "hasPermission==========has");
            }

            public void noPermission() {
                Log.i("double", "hasPermission==========no");
            }
        };
        this.performCodeWithPermission(message, callback, new String[]{"android.permission.READ_PHONE_STATE","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Returns the title of the fragment at the pager's current index, or "" when there is no pager
     * or the list is empty.
     */
    public String getCurrentPageTitle() {
        if (mViewPager != null && mFragments.size() > 0) {
            return mFragments.get(mViewPager.getCurrentItem()).title;
        }

        return "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Checks only the write permission but requests both storage permissions. Because it goes
     * through ActivityCompat with the activity, the result is delivered to the activity, not to
     * this fragment.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickTab() {
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v4_layout_main_fragment_video, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void onJumpToVideoDetail() {
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
        }
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onPageResume() {
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs postAlc and onPageResume first, then records the new index in mPosition.
     */
    @Override
    public void onPageSelected(int position) {
        postAlc();
        onPageResume();
        mPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        postAlc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: grantResults {GRANTED, DENIED} under code 88 makes verifyPermissions return
        // false, so noPermission runs and the callback is cleared. Any other code goes to super.
        if (requestCode == this.permissionRequestCode) {

            if (this.verifyPermissions(grantResults)) {
                if (this.permissionRunnable != null) {
                    this.permissionRunnable.hasPermission();
                    this.permissionRunnable = null;
                }
            } else if (this.permissionRunnable != null) {
                this.permissionRunnable.noPermission();
                this.permissionRunnable = null;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the current page a resume signal every time the fragment resumes.
        onPageResume();
    }

    @Override
    public void postAlc() {
    }

    public void performCodeWithPermission(@NonNull String title,
                                          PermissionCallback callback,
                                          @NonNull String... permissions) {
        // With no permissions the method returns before storing the callback, so neither callback
        // method is ever called.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        this.permissionRunnable = callback;

        // Runtime permissions start at API 23, so older devices report success at once without
        // asking. On newer ones, success is reported only if every permission is already granted.
        if (Build.VERSION.SDK_INT < 23 || checkPermissionGranted(permissions)) {
            if (this.permissionRunnable != null) {
                this.permissionRunnable.hasPermission();
                this.permissionRunnable = null;
            }

            return;
        }
        requestPermission(title, permissionRequestCode, permissions);
    }

    /**
     * An empty result array counts as denial. Example: {GRANTED, GRANTED} returns true, and
     * {GRANTED, DENIED} returns false at the second entry.
     */
    public boolean verifyPermissions(int[] grantResults) {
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
}
