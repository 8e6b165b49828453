/*
 * Persisted counters in IdPreferences that decide, one call at a time, whether something is shown.
 * checkFreeTime turns true on every fourth call for a key. checkRewardShow turns true on the first
 * call and then whenever the stored count is a multiple of three.
 */
package com.evrevio.videopaper.util;

import android.content.Context;
import android.util.Log;

public class RewardCheckHelper {

    /**
     * A missing key counts as 1. Stored 1, 2 and 3 return false and store 2, 3 and 4; stored 4
     * returns true and resets to 1, so the 4th, 8th and later fourth calls return true.
     */
    public static boolean checkFreeTime(Context context, String rewardsp){
        boolean bshowIcon = false;
        int mm = IdPreferences.getInt(context, rewardsp, 1);
        Log.i("double", "====freeTime===mm====" + mm);
        if(mm%4==0){
            int nn =1;
            Log.i("double", "====freeTime===nn====" + nn);
            IdPreferences.putInt(context, rewardsp,nn);
            bshowIcon = true;
            return bshowIcon;
        }else{

            int tt = mm + 1;

            Log.i("double", "====freeTime===tt====" + tt);
            IdPreferences.putInt(context, rewardsp,tt);
            return false;
        }

    }



    /**
     * Starting from 0, call 1 reads 0 (true), calls 2 and 3 read 1 and 2 (false), call 4 reads 3
     * (true), and call 7 reads 6 (true). The counter is never reset.
     */
    public static boolean checkRewardShow(Context context){
        boolean isShowReward = false;
        int isshowReward = IdPreferences.getInt(context, "isshowReward_SHOW", 0);
        Log.i("qingjinshow", "isShowReward========isShowReward=========" + isshowReward);
       if(isshowReward==0 ||  isshowReward%3 == 0){
           int mmmm = isshowReward + 1;
           Log.i("qingjinshow", "isShowReward====mm====isShowReward=========" + mmmm);
           IdPreferences.putInt(context, "isshowReward_SHOW",mmmm);
           isShowReward = true;
       }else{
           int nnn = isshowReward + 1;
           Log.i("qingjinshow", "isShowReward====nn====isShowReward=========" + nnn);
           IdPreferences.putInt(context, "isshowReward_SHOW",nnn);
           isShowReward = false;
       }
        return  isShowReward;
    }



}
