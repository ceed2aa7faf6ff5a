/*
 * Holds one lazily created CountUtil and exposes lifecycle and event hooks that take a context and
 * do no work.
 */
package com.norrivia.user.utils;

import android.content.Context;

public class CountUtil {

    private static CountUtil countUtil;
    private Context context;

    private CountUtil(){
    }

    public static CountUtil getInstance(){
        // The instance is created on the first call, and later calls return the same one.
        if(countUtil == null){
            countUtil = new CountUtil();
        }
        return countUtil;
    }

    // Statistics hooks; currently no-ops.
    public void OnStartCount(Context mContext){
    }

    public void OnResumeCount(Context mContext){
    }

    public void OnPauseCount(Context mContext){
    }

    public void OnEventCount(Context mContext,String mEvent){
    }
}
