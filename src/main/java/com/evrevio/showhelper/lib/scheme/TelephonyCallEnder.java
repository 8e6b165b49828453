package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ends calls through the hidden ITelephony interface reached by reflection. Most failures are
 * logged and swallowed rather than thrown.
 */
public class TelephonyCallEnder implements EndScheme {

    @Override
    public void endCall(Context ctx) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException, RemoteException {
        endCallViaServiceManager(ctx);
    }


    public static void endCallViaServiceManager(Context contxt) {
        // On API 23 and up the binder comes from ServiceManager. Below that it comes from
        // TelephonyManager.getITelephony.
        if (Build.VERSION.SDK_INT >= 23) {
            ITelephony mTelephony;
            try {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===rejectCall==1==success");
                try {
                    Class<?> cServiceManager = Class.forName("android.os.ServiceManager");
                    Method mGetService = cServiceManager.getMethod("getService", String.class);
                    // getService is static, hence the null receiver.
                    IBinder obj = (IBinder) mGetService.invoke(null, Context.TELEPHONY_SERVICE);
                    mTelephony = ITelephony.Stub.asInterface(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("double", "ListenerPhoneBtn1 ===挂断卡x出错" + e.getMessage());
                    return;
                }
            } catch (Exception e) {
                try {
                    callHidden(getTelephonyServiceReflect(contxt), "endCall");
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    Log.i("double", "ListenerPhoneBtn1=============endCallNew===RemoteException====" + e1.getLocalizedMessage());
                } catch (SecurityException e1) {
                    Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail0====" + e1.getLocalizedMessage());
                    e1.printStackTrace();
                }
                Log.i("TAG", "ListenerPhoneBtn1===Exception===" + e.getLocalizedMessage());
                return;
            }

            boolean ended;
            // A thrown error counts as not ended, so the per-subscription loop below runs.
            try {
                ended = callHidden(mTelephony, "endCall");
            } catch (Throwable error) {
                Log.i("double", "ListenerPhoneBtn1 ====nn======endCall Throwable: " + error.getMessage());
                ended = false;
            }
            if (!ended) {
                // 按卡槽逐个尝试挂断
                for (int i = 0; i < 20; i ++){
                    try {

                        if(callHidden(mTelephony, "endCallForSubscriber", i)){
                            break;
                        }else{
                            Log.i("double", "ListenerPhoneBtn1 ====mm======endCall Throwable:========= ");
                        }

                    } catch (Throwable error) {
                        Log.i("double", "ListenerPhoneBtn1  ===endCallForSubscriber Throwable: " + error.getMessage() + "====getLocalizedMessage===============" + error.getLocalizedMessage());
                        return;
                    }
                }
            }

        } else {
            try {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======success");
                ITelephony telephony = getTelephonyService(contxt);
                if (telephony != null) {
                    callHidden(telephony, "endCall");
                }
            } catch (SecurityException ex) {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail0====");
                ex.printStackTrace();
            } catch (RemoteException ex) {
                ex.printStackTrace();
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail1====");
            }
        }


    }

    /**
     * Returns null when the lookup or the invoke fails. After a failed lookup the method stays
     * null, so invoke throws NullPointerException, which is caught below. Callers must handle
     * null.
     */
    public static ITelephony getTelephonyService(Context content) {
        TelephonyManager mTelephonyManager = (TelephonyManager) content.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            return (ITelephony) getITelephonyMethod.invoke(mTelephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过反射获取ITelephony并调用其endCall()，失败时返回null
     */
    public static ITelephony getTelephonyServiceReflect(Context context) {

        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class c;
        Method endCallmethod;
        Object iTelephony;
        try {
            // getDeclaredMethod sees only methods declared by this exact runtime class, not
            // inherited ones.
            c = Class.forName(mTelephonyManager.getClass().getName());
            Method imethod = c.getDeclaredMethod("getITelephony");
            imethod.setAccessible(true);
            iTelephony = imethod.invoke(mTelephonyManager);//获取ITelephony
            c = Class.forName(iTelephony.getClass().getName());
            endCallmethod = c.getDeclaredMethod("endCall");
            endCallmethod.setAccessible(true);
            endCallmethod.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Second attempt through the plain getITelephony route after the first reflective
                // path fails.
                TelephonyCallEnder.endCallReflective(context);
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===getITelephonyTest====1====" + e.getLocalizedMessage() + "=====tt=======" + e.getCause().getLocalizedMessage());
                return null;
            } catch (Exception ee) {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===getITelephonyTest====2====" + ee.getLocalizedMessage());
                ee.printStackTrace();
                return null;
            }
        }
        try {
            return (ITelephony) iTelephony;
        } catch (Exception e) {
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===getITelephonyTest====2====" + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Any reflection failure, or a null ITelephony, surfaces as an exception to the caller.
     */
    public static void endCallReflective(Context ctx) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod = telephonyManager.getClass().getDeclaredMethod("getITelephony");
        getITelephonyMethod.setAccessible(true);
        ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
        callHidden(iTelephony, "endCall");
    }

    /**
     * Calls endCall() or endCallForSubscriber(int) of the hidden ITelephony by name: the SDK
     * stubs no longer declare them. A platform without the method gives
     * UnsupportedOperationException.
     */
    public static boolean callHidden(ITelephony telephony, String name, Object... args) throws RemoteException {
        try {
            Method method = args.length == 0 ? telephony.getClass().getMethod(name)
                    : telephony.getClass().getMethod(name, int.class);
            return Boolean.TRUE.equals(method.invoke(telephony, args));
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException(e);
        }
    }

}
