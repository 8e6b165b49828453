/*
 * Decides from a remotely fetched configuration whether the app shows native ads, custom ads or
 * none, and keeps that decision in a process-wide singleton. fetchAdInfoFromRemote subscribes to
 * GetApiUseCase and, in onNext, picks the entry matching the install channel read from manifest
 * metadata, falling back to the default entry. getLocalInfoOrDefault turns that entry into an
 * AdInfoBeanLocal, applying the version cap and filtering custom ads through isCustomeAdItemValid.
 * getAdType and getCustomAd read the stored result, which stays null until the first onNext runs.
 */
package com.evrevio.videopaper.util.adviewhold;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.api.GetApiUseCase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;

public class AdInfoManager {
    private final static String TAG = "AdInfoManager";
    private volatile static AdInfoManager singleton = null;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static AdInfoManager getInstance() {
        if (singleton == null) {  
            synchronized (AdInfoManager.class) {  
                if (singleton == null) {  
                    singleton = new AdInfoManager();  
                }  
            }  
        }
        return singleton;
    }
    private AdInfoManager(){/*构造函数*/}

    /**
     * Replaced wholesale on every onNext, and null until the first fetch delivers a value.
     */
    private AdInfoBeanLocal infoBean;

    public String getAdType(){
        return infoBean.adType;
    }

    public ADBean getCustomAd(){
        return infoBean.customAd;
    }

    private String getChannelName() {
        Context context = AppApplication.instance.getApplicationContext();
        String channelName = "";
        try {
            channelName = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("InstallChannel");
        } catch (Exception e) {
            // 读取失败时按无渠道处理
        }
        // A missing InstallChannel key and a read failure both end up as an empty name, which
        // fetchAdInfoFromRemote treats as no channel.
        if (channelName==null) {
            return "";
        }
        return channelName;
    }

    private int getVersion(){
        PackageManager manager = AppApplication.instance.getPackageManager();
        int versionCode = 0;

        try {
            PackageInfo info = manager.getPackageInfo(AppApplication.instance.getPackageName(), 0);

            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getVersion: ", e);//不可能出现， 给他一个最大值
            // Returning the maximum makes any positive appversion.max cap apply, so ads are turned
            // off when the version cannot be read.
            return Integer.MAX_VALUE;
        }

        return versionCode;
    }

    private AdInfoBeanLocal getLocalInfoOrDefault(AdInfoDetailRemote curretvalue,ADBean defaultNetworkada) {
        AdInfoBeanLocal newbean = new AdInfoBeanLocal();

        if (curretvalue==null) return newbean;

        // Only a positive max limits versions: max 5 with version code 6 gives none, while max 0
        // or a missing appversion skips this check.
        if (curretvalue.isValidVersion() && getVersion()>curretvalue.appversion.max) {
            newbean.adType = AdInfoConstants.ADTYPE_NONE;
            return newbean;
        }

        newbean.adType = curretvalue.display;
        // The entry's own custom ads win over the fallback passed in by the caller.
        newbean.customAd = curretvalue.custom==null?defaultNetworkada:curretvalue.custom;
        if (!TextUtils.equals(newbean.adType, AdInfoConstants.ADTYPE_CUSTOM)) {
            newbean.customAd = null;
        }
        else if (newbean.customAd != null) {
            Date current =new Date();
            ArrayList<ADBean.AD> newadsplash = new ArrayList<>();
            PackageManager manager = AppApplication.instance.getPackageManager();
            if (newbean.customAd.splash != null) for (ADBean.AD ad : newbean.customAd.splash) {
                if (isCustomeAdItemValid(ad,current,manager)) {
                    newadsplash.add(ad);
                }
            }
            // The filtered lists are written back into the same ADBean, so the remote object's
            // lists are replaced as well.
            newbean.customAd.splash = newadsplash;

            ArrayList<ADBean.AD> newadquite = new ArrayList<>();
            if (newbean.customAd.quite != null) for (ADBean.AD ad : newbean.customAd.quite) {
                if (isCustomeAdItemValid(ad,current,manager)) {
                    newadquite.add(ad);
                }
            }
            newbean.customAd.quite = newadquite;

            ArrayList<ADBean.AD> newadtoday = new ArrayList<>();
            if (newbean.customAd.today != null) for (ADBean.AD ad : newbean.customAd.today) {
                if (isCustomeAdItemValid(ad,current,manager)) {
                    newadtoday.add(ad);
                }
            }
            newbean.customAd.today = newadtoday;

            ArrayList<ADBean.AD> newadrecommend = new ArrayList<>();
            if (newbean.customAd.recommend != null) for (ADBean.AD ad : newbean.customAd.recommend) {
                if (isCustomeAdItemValid(ad,current,manager)) {
                    newadrecommend.add(ad);
                }
            }
            newbean.customAd.recommend = newadrecommend;
        }
        return newbean;
    }

    /**
     *  所有的broken的item 都在这里被过滤掉
     */
    private boolean isCustomeAdItemValid(ADBean.AD ad,Date current,PackageManager manager) {
        // 为空、尚未开始或已过期的广告无效
        if (!(ad!=null&&ad.begin!=null&&ad.expiration!=null&&ad.begin.before(current)&&ad.expiration.after(current))) {
            // Both bounds are strict, so an ad whose begin equals the current instant is not yet
            // valid.
            return false;
        }

        if (manager==null) {
            return false;
        }

        // Entries targeting app are kept only if some activity on the device can handle a VIEW
        // intent for their url.
        if (TextUtils.equals(ad.target,"app")) {
            Uri uri = Uri.parse(ad.url);
            Intent build = new Intent(Intent.ACTION_VIEW, uri);
            return build.resolveActivity(manager) != null;
        }

        return true;
    }

    public void fetchAdInfoFromRemote() {
        String url = "";

        GetApiUseCase.get(url, AdInfoBeanRemote.class)
                .subscribe(new Observer<AdInfoBeanRemote>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AdInfoBeanRemote value) {
                        // Resetting first means that a null response, or an empty channel name,
                        // leaves the native default in place.
                        infoBean = new AdInfoBeanLocal(); // 默认 adType = native

                        if (value==null) return;

                        if (value.channels==null||value.channels.size()==0) {
                            // With no channel list, the default entry and the global custom ads
                            // decide the result.
                            infoBean = getLocalInfoOrDefault(value.defaultv,value.custom);
                            return;
                        }

                        String channelName = getChannelName();
                        if (TextUtils.isEmpty(channelName)) return;

                        boolean validChannel = false;
                        // The first channel whose name matches wins, and its own custom ads take
                        // precedence over the global ones.
                        for (AdInfoDetailRemote each : value.channels) {
                            if (TextUtils.equals(each.name, channelName)) {
                                ADBean defaultad = each.custom == null ? value.custom : each.custom;
                                infoBean = getLocalInfoOrDefault(each, defaultad);
                                validChannel = true;
                                break;
                            }
                        }

                        // No channel matched, so the same fallback as for an empty channel list is
                        // used.
                        if (validChannel==false) {
                            infoBean = getLocalInfoOrDefault(value.defaultv,value.custom);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
