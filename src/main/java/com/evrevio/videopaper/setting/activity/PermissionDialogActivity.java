/*
 * Shows a full-screen checklist of the permissions and system settings the app needs, with one row
 * per item whose icon and title colour show whether that item is granted. onCreate reads the
 * first-display flag and then builds every row through initViews, which checks each item's current
 * state and attaches click handlers that start the matching system request or settings screen.
 * Results come back through three paths: onRequestPermissionsResult for runtime permissions (codes
 * 2, 3 and 4), onActivityResult for the overlay screen (code 1) and the app details screen (code
 * 4), and onResume for notification access and the default dialer. Each path writes a per-row
 * Boolean flag and then calls refreshStatusIcon, which rebuilds the summary image from those
 * flags.
 */
package com.evrevio.videopaper.setting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.phoneshow.util.XiaomiChecker;
import com.evrevio.videopaper.setting.file.OverlayPermissionHelper;

public class PermissionDialogActivity extends Activity implements View.OnClickListener {

    /**
     * closeIcon finishes the screen. statusIcon is the summary image that refreshStatusIcon
     * switches between the all-ok and warning pictures.
     */
    private ImageView closeIcon,statusIcon;
    /**
     * Each row (default dialer, notification access, overlay window, call log, contacts, phone
     * calls, lock-screen display) has an icon, title, button and container. Only the icon and
     * title are restyled, and only the container gets a click handler.
     */
    private ImageView defaultDialerIcon,notificationIcon,windowIcon,callLogIcon,contactsIcon,phoneCallIcon,vlockIcon;
    private TextView defaultDialerTitle,notificationTitle,windowTitle,callLogTitle,contactsTitle,phoneCallTitle,vlockTitle;
    private Button defaultDialerBtn,notificationBtn,windowBtn,callLogBtn,contactsBtn,phoneCallBtn,vlockBtn;
    private RelativeLayout defaultDialerRow,notificationRow,windowRow,callLogRow,contactsRow,phoneCallRow,vlockRow;
    private int statusCode = 88;
    /**
     * These boxed flags start at false, so unboxing them in refreshStatusIcon never meets null.
     * Each one is written just before refreshStatusIcon runs.
     */
    private Boolean defaultDialerGranted = false,notificationGranted = false,windowGranted = false,callLogGranted = false,
                    contactsGranted = false,phoneCallGranted= false,vlockGranted = false;
    /**
     * This is true only on the first display ever. onCreate reads the stored value and clears it
     * at once, so ungranted rows get the neutral image this time and the warning image on every
     * later launch.
     */
    private boolean isFirstShow = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the framework rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.permiss_dialog_activity);
        isFirstShow = AppPrefs.isFirstPopup();
        if(isFirstShow){
            AppPrefs.setFirstPopup(false);
        }
        // initViews depends on isFirstShow already being set, since it picks the image for each
        // ungranted row from it.
        initViews();
        MobclickAgent.onEvent(this,"show_show_settingpermiss_time");
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.main_close);
        statusIcon = (ImageView) findViewById(R.id.pression_dip_icon);

        defaultDialerIcon = (ImageView) findViewById(R.id.defaultshow_icon);
        notificationIcon = (ImageView) findViewById(R.id.notification_icon);
        windowIcon = (ImageView) findViewById(R.id.window_icon);
        callLogIcon = (ImageView) findViewById(R.id.phone_calllog_icon);
        contactsIcon = (ImageView) findViewById(R.id.phone_displayname_icon);
        phoneCallIcon = (ImageView) findViewById(R.id.phone_phonecall_icon);
        vlockIcon = (ImageView) findViewById(R.id.vlock_display_icon);

        defaultDialerBtn = (Button) findViewById(R.id.defaultshow_btn);
        notificationBtn = (Button) findViewById(R.id.notification_btn);
        windowBtn = (Button) findViewById(R.id.window_btn);
        callLogBtn = (Button) findViewById(R.id.phone_calllog_btn);
        contactsBtn = (Button) findViewById(R.id.phone_displayname_btn);
        phoneCallBtn = (Button) findViewById(R.id.phone_phonecall_btn);
        vlockBtn = (Button) findViewById(R.id.vlock_display_btn);

        defaultDialerTitle = (TextView) findViewById(R.id.defaultshow_title);
        notificationTitle = (TextView) findViewById(R.id.notification_title);
        windowTitle = (TextView) findViewById(R.id.window_title);
        callLogTitle = (TextView) findViewById(R.id.phone_calllog_title);
        contactsTitle = (TextView) findViewById(R.id.phone_displayname_title);
        phoneCallTitle = (TextView) findViewById(R.id.phone_phonecall_title);
        vlockTitle = (TextView) findViewById(R.id.vlock_display_title);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the activity; no state is saved beyond what the rows have
                // already written to AppPrefs.
                finish();
            }
        });


        //设置默认应用
        defaultDialerRow = (RelativeLayout) findViewById(R.id.main_defaultshow);
        //版本判断，只有大于等于6.0才有默认应用设置的新特性
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            defaultDialerRow.setVisibility(View.INVISIBLE);
        }
        // This row is hidden whatever the API level, so its click handler and the updates in
        // onResume only affect an invisible row. Its flag is also not one of those that
        // refreshStatusIcon checks.
        defaultDialerRow.setVisibility(View.INVISIBLE);
        defaultDialerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("double","=====mBtnDefaultPermission=====mm==");
                // ACTION_CHANGE_DEFAULT_DIALER is started without asking for a result. onResume
                // re-reads the default dialer when the user comes back.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    Log.i("double","=====mBtnDefaultPermission=====nn==");
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,getPackageName());
                    startActivity(intent);
                }else{
                    // Below 6.0 the row is simply shown as granted after the toast.
                    Toast.makeText(PermissionDialogActivity.this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show();
                    defaultDialerIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                    defaultDialerTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                    defaultDialerGranted = true;
                    refreshStatusIcon();
                }
            }
        });

        // Notification access is not checked here. onResume sets this row every time the screen
        // becomes visible, and that includes right after onCreate.
        notificationRow = (RelativeLayout) findViewById(R.id.main_notification);
        notificationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings(PermissionDialogActivity.this);
            }
        });

        windowRow = (RelativeLayout) findViewById(R.id.main_window);

        // The click handler is attached only when the permission is missing at creation. A row
        // that is already granted stays unclickable for the life of this instance.
        if(!OverlayPermissionHelper.hasOverlayPermission(this)){
            windowRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 matches the branch in onActivityResult that re-checks the
                    // overlay permission once the user returns.
                    OverlayPermissionHelper.requestOverlayPermission( PermissionDialogActivity.this,1);
                }
            });
            // Every ungranted row follows this pattern: the neutral image on the first display,
            // the warning image afterwards, and the not-set title colour in both cases.
            if(isFirstShow){
                windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            windowGranted = false;
            refreshStatusIcon();
        }else{
            windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            windowGranted = true;
            refreshStatusIcon();
        }

        callLogRow = (RelativeLayout) findViewById(R.id.main_phone_calllog);
        // The call log follows the same pattern. The click handler checks the permission again,
        // because it may have been granted since creation, for example by an earlier click.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
            callLogRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ContextCompat.checkSelfPermission(PermissionDialogActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
                        // Code 2 asks for read and write together. onRequestPermissionsResult
                        // looks only at grantResults[0], which is READ_CALL_LOG.
                        requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG},2);
                    }else{
                        callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                        callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                        callLogGranted = true;
                        refreshStatusIcon();
                    }
                }
            });
            if(isFirstShow){
                callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
            }else{
                callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            callLogGranted = false;
            refreshStatusIcon();
        }else{
            callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            callLogGranted = true;
            refreshStatusIcon();
        }


        contactsRow = (RelativeLayout) findViewById(R.id.main_phone_displayname);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED){
            contactsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ContextCompat.checkSelfPermission(PermissionDialogActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                        // Code 3 asks for the single contacts permission. The result is handled in
                        // the requestCode == 3 branch of onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},3);
                    }else{
                        contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                        contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                        contactsGranted = true;
                        refreshStatusIcon();
                    }
                }
            });
            if(isFirstShow){
                contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            contactsGranted = false;
            refreshStatusIcon();
        }else{
            contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            contactsGranted = true;
            refreshStatusIcon();
        }

        phoneCallRow = (RelativeLayout) findViewById(R.id.main_phone_phonecall);
        // needPermission mirrors the CALL_PHONE check. The row is visible only while that
        // permission is missing and is hidden when it is already granted at creation.
        boolean needPermission = false;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            needPermission = true;
        }
        if(needPermission){
            phoneCallRow.setVisibility(View.VISIBLE);
            phoneCallRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ContextCompat.checkSelfPermission(PermissionDialogActivity.this, Manifest.permission.CALL_PHONE) != PermissionChecker.PERMISSION_GRANTED){
                        // Code 4 asks for three permissions, but the result handler looks only at
                        // the first, CALL_PHONE. This code 4 arrives in
                        // onRequestPermissionsResult, which is separate from the code 4 that
                        // onActivityResult receives from the app details screen.
                        ActivityCompat.requestPermissions(PermissionDialogActivity.this,new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.ANSWER_PHONE_CALLS,Manifest.permission.MODIFY_PHONE_STATE},4);
                    }else{
                        phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                        phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                        phoneCallGranted = true;
                        refreshStatusIcon();
                    }
                }
            });
            if(isFirstShow){
                phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            phoneCallGranted = false;
            refreshStatusIcon();
        }else{
            phoneCallRow.setVisibility(View.INVISIBLE);
            phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            phoneCallGranted = true;
            refreshStatusIcon();
        }

        Boolean isXiaomi = XiaomiChecker.isXiaomi();
        Log.i("double", "========isXiaoMi=======" + isXiaomi);
        vlockRow = (RelativeLayout) findViewById(R.id.main_vlock_display);
        // On Xiaomi this setting is not queried from the system. Its state comes from the stored
        // answer the user gave in the onActivityResult dialog. On other devices the row counts as
        // granted and is hidden, so it never keeps the summary at warning.
        if(isXiaomi){
            if(isFirstShow){
                vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            // The stored answer overrides the images set just above. For example, if isLockAbove
            // is true, the row ends up with the granted image and colour.
            if(AppPrefs.isLockAbove()){
                vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                vlockGranted = true;
                refreshStatusIcon();
            }else{
                if(isFirstShow){
                    vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }else{
                    vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }
                vlockGranted = false;
                refreshStatusIcon();
            }
        }else{
            vlockGranted = true;
            refreshStatusIcon();
            vlockRow.setVisibility(View.INVISIBLE);
        }

        // A click opens this app's system details page. The return lands in onActivityResult with
        // code 4, where the user is asked to confirm.
        vlockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppDetailsSettings(PermissionDialogActivity.this);
            }
        });

    }

    /**
     * The summary is all-ok only when all six flags are true, and defaultDialerGranted is not one
     * of them. For example, if all six are true, the all-ok image is shown and the analytics event
     * is sent; if only callLogGranted is false, the warning image is shown. The event is sent on
     * every call that finds all six true, so it can fire several times in one onCreate or
     * onResume.
     */
    private void refreshStatusIcon(){
        if(notificationGranted && windowGranted && callLogGranted && contactsGranted && phoneCallGranted && vlockGranted){
            MobclickAgent.onEvent(this,"show_settingpermiss_allok_time");
            statusIcon.setImageDrawable(getDrawable(R.mipmap.show_settingpic_all_ok));
        }else{
            statusIcon.setImageDrawable(getDrawable(R.mipmap.show_settingpic_warning));
        }
    }

    /**
     * Opens this app's system details page through a package: URI. startActivityForResult with
     * code 4 lets onActivityResult ask the user afterwards. If the start throws, the exception is
     * printed and the row keeps its current state.
     */
    public void openAppDetailsSettings(Context paramContext) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", paramContext.getPackageName(), null));
        try {
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code is checked on its own. Any other code leaves every row unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2){
            // A cancelled permission request can deliver an empty result array, so the length is
            // checked before index 0 is read.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                callLogGranted = true;
                refreshStatusIcon();
            }else{
                callLogGranted = false;
                if(isFirstShow){
                    callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }else{
                    callLogIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    callLogTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }
                refreshStatusIcon();
            }
        }

        if(requestCode == 3){
            if(grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED){
                contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                contactsGranted = true;
                refreshStatusIcon();
            }else{
                if(isFirstShow){
                    contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }else{
                    contactsIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    contactsTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }
                contactsGranted = false;
                refreshStatusIcon();
            }
        }

        // The phone-call row is decided by CALL_PHONE alone, even though three permissions were
        // requested.
        if(requestCode == 4){
            if(grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED){
                phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                phoneCallGranted = true;
                refreshStatusIcon();
            }else{
                if(isFirstShow){
                    phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }else{
                    phoneCallIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    phoneCallTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }
                phoneCallGranted = false;
                refreshStatusIcon();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Notification access and the default dialer are changed in other screens that report nothing
     * back. They are re-read here each time the activity comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isNotificationListenerEnabled(this)){
            notificationIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            notificationTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            notificationGranted = true;
            refreshStatusIcon();
        }else{
            if(isFirstShow){
                notificationIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                notificationTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                notificationIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                notificationTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            notificationGranted = false;
            refreshStatusIcon();
        }

        // isDefaultDialer returns false below API 23, so on older devices this row always takes
        // the not-set branch.
        if(isDefaultDialer()){
            defaultDialerIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
            defaultDialerTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
            defaultDialerGranted = true;
            refreshStatusIcon();
        }else{
            defaultDialerGranted = false;
            if(isFirstShow){
                defaultDialerIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                defaultDialerTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }else{
                defaultDialerIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                defaultDialerTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
            }
            refreshStatusIcon();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch checks the actual overlay permission instead of resultCode. A user who turns
        // the permission on and then presses back is still shown as granted.
        if(requestCode == 1){
            if(OverlayPermissionHelper.hasOverlayPermission(this)){
                windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                windowGranted = true;
                refreshStatusIcon();
            }else{
                if(isFirstShow){
                    windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }else{
                    windowIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    windowTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                }
                windowGranted = false;
                refreshStatusIcon();
            }
        }

        // resultCode is not consulted. A dialog asks the user whether they enabled the setting,
        // and their answer is stored through AppPrefs.setLockAbove, which initViews reads on later
        // launches.
        if(requestCode == 4){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.notification).setMessage(R.string.show_permission_tosetting_lock_content).setPositiveButton(R.string.show_permission_tosetting_lock_have, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button trusts the user's word: it marks the row granted and
                    // stores true.
                    vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_right));
                    vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_havesetting));
                    AppPrefs.setLockAbove(true);
                    vlockGranted = true;
                    refreshStatusIcon();
                }
            }).setNegativeButton(R.string.show_permission_tocancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button stores false, so the row shows as not set on later
                    // launches too.
                    dialog.dismiss();
                    if(isFirstShow){
                        vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_dip));
                    }else{
                        vlockIcon.setImageDrawable(getDrawable(R.drawable.show_setting_openpression_wrong));
                    }
                    vlockTitle.setTextColor(getResources().getColor(R.color.setting_dialog_nosetting));
                    AppPrefs.setLockAbove(false);
                    vlockGranted = false;
                    refreshStatusIcon();
                }
            }).show();
        }
    }

    /**
     * 判断本应用是否是默认电话应用
     */
    public boolean isDefaultDialer() {
        // TelecomManager.getDefaultDialerPackage is available from API 23, so older versions
        // report false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            // A null manager or a missing default dialer gives false. Otherwise the default
            // dialer's package is compared with this app's package name.
            if (telecomManager != null && telecomManager.getDefaultDialerPackage() != null) {
                return telecomManager.getDefaultDialerPackage().equals(getPackageName());
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Reads the colon-separated list of enabled notification listener components from
     * Settings.Secure. For example, "com.a/.X:com.b/com.b.Y" splits into two entries, and
     * unflattenFromString turns "com.a/.X" into package com.a with class com.a.X. The method
     * returns true only when an entry has this app's package and exactly the class name given in
     * the check. An empty or missing setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                // Entries that cannot be parsed come back as null and are skipped.
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName()) && TextUtils.equals("com.evrevio.showhelper.block.CallerNotificationListenerService", cn.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries the notification-listener settings action first. If no activity handles it, it falls
     * back to an explicit Settings component with a fragment extra. It returns whether either
     * start succeeded. The caller ignores that value, and onResume picks up any change when the
     * user returns.
     */
    private boolean openNotificationSettings(Context context) {
        try {
            Intent localIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when the context passed in is not an
            // Activity.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            try
            {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                localIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(localIntent);
                return true;
            } catch (Exception e1){
                e1.printStackTrace();
                return false;
            }
        }
    }
}
