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
 * Ends the current call through the hidden ITelephony binder, which is reached by reflection. Only
 * rejectCallNew is reached from rejectCall.
 */
public class CallSchemeReject implements ICallSchemeReject {


    /**
     * Looks up the "phone" binder through the hidden ServiceManager class. Throws if that class or
     * its getService method cannot be reached.
     */
    public static ITelephony getITelephony() throws Exception {
        Class<?> c = Class.forName("android.os.ServiceManager");
        Method m = c.getMethod("getService", String.class);
        IBinder b = (IBinder) m.invoke(null, "phone");
        ITelephony.Stub.asInterface(b);
        return ITelephony.Stub.asInterface(b);
    }

    /**
     * Calls TelephonyManager's private getITelephony. If the lookup fails, the Method stays null
     * and invoking it throws, which the second catch turns into a null return.
     */
    public static ITelephony getITelephony(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService
                (Context.TELEPHONY_SERVICE);
        //得到iTelephony
        Class<TelephonyManager> c = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            //私有化函数也能使用
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        ITelephony iTelephony = null;
        try {
            iTelephony = (ITelephony) getITelephonyMethod.invoke(tManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iTelephony;
    }

    /**
     * Same lookup as above, but on the manager's runtime class, and it ends the call itself. Every
     * failure propagates to the caller.
     */
    public static void getITelephonyOther(Context context) throws Exception {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> c = manager.getClass();
        Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
        getITelephonyMethod.setAccessible(true); // 私有化函数也能使用
        ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(manager);
        TelephonyCallEnder.callHidden(iTelephony, "endCall");       //这就是在系统服务被挂断电话

    }


    /**
     * Ends the call by reflecting on the binder's concrete class, and falls back to
     * getITelephonyOther if that fails. The fallback path always returns null.
     */
    public static ITelephony getITelephonyTest(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method endCallMethod = null;
        Object iTelephony = null;
        try {
            Class<?> c = Class.forName(manager.getClass().getName());
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony"); // 获取声明的方法
            getITelephonyMethod.setAccessible(true); // 私有化函数也能使用
            iTelephony = getITelephonyMethod.invoke(manager);
            Class<?> telephonyClass = Class.forName(iTelephony.getClass().getName());
            endCallMethod = telephonyClass.getDeclaredMethod("endCall");
            endCallMethod.setAccessible(true);
            endCallMethod.invoke(iTelephony);
        } catch (Exception tt) {
            tt.printStackTrace();
            try {
                getITelephonyOther(context);
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===getITelephonyTest====1====" + tt.getLocalizedMessage() + "=====tt=======" + tt.getCause().getLocalizedMessage());
                return null;
            } catch (Exception ttt) {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===getITelephonyTest====2====" + ttt.getLocalizedMessage());
                ttt.printStackTrace();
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
     * Same reflective endCall as getITelephonyTest but with no fallback. Only the four checked
     * reflection exceptions are caught, so unchecked ones propagate.
     */
    public static void getITelephonyTest111(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod = null;
        try {
            Class<?> c = null;
            try {
                c = Class.forName(manager.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getITelephonyMethod = c.getDeclaredMethod("getITelephony"); // 获取声明的方法
            getITelephonyMethod.setAccessible(true); // 私有化函数也能使用
            Object iTelephony =
                    getITelephonyMethod.invoke(manager);
            Class<?> telephonyClass = Class.forName(iTelephony.getClass().getName());

            Method endCallMethod = telephonyClass.getDeclaredMethod("endCall");
            endCallMethod.setAccessible(true);
            endCallMethod.invoke(iTelephony);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===NoSuchMethodException====1====" + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===IllegalAccessException====1====" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===InvocationTargetException====1====" + e.getLocalizedMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===ClassNotFoundException====1====" + e.getLocalizedMessage());
        }

    }

    /**
     * Below Android M the call is ended through TelephonyManager. From M on, it goes straight to
     * the ServiceManager binder.
     */
    public static void rejectCallNew(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Log.i("double", "ListenerPhoneBtn1=============endCallNew===rejectCall==2==success");
            try {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======success");
                TelephonyCallEnder.callHidden(getITelephony(context), "endCall");
            } catch (SecurityException ex) {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail0====");
                ex.printStackTrace();
            } catch (RemoteException ex) {
                ex.printStackTrace();
                Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail1====");
            }
        } else {
            try {
                Log.i("double", "ListenerPhoneBtn1=============endCallNew===rejectCall==1==success");
                try {
                    Class<?> clazz = Class.forName("android.os.ServiceManager");
                    Method method = clazz.getMethod("getService", String.class);
                    // Context.TELEPHONY_SERVICE is "phone", the same service name that
                    // getITelephony() looks up.
                    ITelephony telephonyService = ITelephony.Stub.asInterface((IBinder) method.invoke(null, new Object[]{Context.TELEPHONY_SERVICE}));
                    try {
                        // success stays false if endCall reports no call ended or throws. Each
                        // attempt has its own Throwable catch, so a failed endCall still lets
                        // endCallForSubscriber run.
                        boolean success = false;
                        try {
                            success = TelephonyCallEnder.callHidden(telephonyService, "endCall");
                        } catch (Throwable th) {
                            Log.i("double", "ListenerPhoneBtn1 " + "===endCall Throwable: " + th.getMessage());
                        }
                        try {
                            if (!success) {
                                // The fixed subscription id 1 is always used, whatever
                                // subscription carries the call.
                                TelephonyCallEnder.callHidden(telephonyService, "endCallForSubscriber", 1);
                            }
                        } catch (Throwable th) {
                            Log.i("double", "ListenerPhoneBtn1  " + "===endCallForSubscriber Throwable: " + th.getMessage());
                        }
                    } catch (Exception ti) {
                    }
                } catch (Exception mm) {
                    // Reflection failures are handled here. The outer catch and its
                    // getITelephonyTest fallback only get what escapes this block.
                    mm.printStackTrace();
                    Log.i("double", "ListenerPhoneBtn1 " + "===挂断卡x出错" + mm.getMessage());
                }
            } catch (Exception ex) {
                try {
                    Log.i("double", "ListenerPhoneBtn1=============endCallNew=====Exception==success===mm===" + ex.getLocalizedMessage());
                    try {
                        ITelephony telephonyOther4 = getITelephonyTest(context);
                        TelephonyCallEnder.callHidden(telephonyOther4, "endCall");
                    } catch (RemoteException mm) {
                        mm.printStackTrace();
                        Log.i("double", "ListenerPhoneBtn1=============endCallNew===RemoteException====" + mm.getLocalizedMessage());
                    }

                } catch (SecurityException mmTi) {
                    Log.i("double", "ListenerPhoneBtn1=============endCallNew=======fail0====" + mmTi.getLocalizedMessage());
                    mmTi.printStackTrace();
                }
                Log.i("TAG", "ListenerPhoneBtn1===Exception===" + ex.getLocalizedMessage());
            }
        }
    }


    /**
     * rejectCallNew declares no checked exceptions, so none of the listed ones is ever thrown by
     * this body.
     */
    @Override
    public void rejectCall(Context context) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException, RemoteException {
        rejectCallNew(context);
    }
}
