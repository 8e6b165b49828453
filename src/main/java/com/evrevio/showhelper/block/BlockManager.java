/*
 * Holds process-wide handles used for call blocking: a telephony binder interface fetched by
 * reflection, and a Messenger to CallerNotificationListenerService obtained by binding to it. The
 * static block runs once at class load, and init must then be called on the singleton to store the
 * context and start the binding. messenger is set only while the service is connected and goes
 * back to null when it disconnects.
 */
package com.evrevio.showhelper.block;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BlockManager {

    private Context context = null;

    private static List<Object> pendingCalls;

    static  {
        // 通过反射从 ServiceManager 获取电话服务
        try {
            // ServiceManager is a hidden platform class, so it is loaded and called by reflection,
            // using TELEPHONY_SERVICE as the service name; if this fails, telephony stays null.
            Class<?> clazz = BlockManager.class.getClass().getClassLoader()
                    .loadClass("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            telephony = ITelephony.Stub.asInterface(binder);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingCalls = new ArrayList<>();

        // A single static connection serves every bind, so messenger always points at the most
        // recently connected service.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                messenger = new Messenger(service);
            }

            public void onServiceDisconnected(ComponentName className) {
                messenger = null;
            }
        };
    }

    public void init(Context tContext) {
        context = tContext;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i("double", "initialize========BlockManager=============");
        // Binds only when the service is not already listed as running, which avoids a second
        // binding.
        if(!isServiceRunning( context,"com.evrevio.showhelper.block.CallerNotificationListenerService")){
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, CallerNotificationListenerService.class);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static boolean isServiceRunning(Context mContext,String className) {
        if (TextUtils.isEmpty(className)){
            return false;
        }

        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // At most 30 running services are returned, and each is compared by its fully qualified
        // class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        for(int i = 0; i<serviceList.size(); i++){
            if(serviceList.get(i).service.getClassName().toString().equals(className)){
                return true;
            }
        }
        return false;
    }
    public Context getContext(){
        return context;
    }

    /**
     * These fields have no initializers, so the values set by the static block above are kept.
     */
    private static Messenger messenger;
    private static ITelephony telephony;
    private static ServiceConnection serviceConnection;

    private TelephonyManager telephonyManager;

    public static volatile BlockManager instance;
    private  BlockManager(){}

    /**
     * Double-checked locking; because instance is volatile, other threads see a fully built
     * object.
     */
    public static BlockManager getInstance(){
        if (instance == null){
            synchronized (BlockManager.class){
                if (instance == null) {
                    instance = new BlockManager();
                }
            }
        }
        return instance;
    }
}
