/*
 * Fetches a live session's detail off the main thread and delivers it to the observer on the main
 * thread.
 */
package com.norrivia.medassn.model;

import android.text.TextUtils;

import com.norrivia.live.api.LiveDao;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.api.SimpleObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveModel {

    public static Subscription obtainLiveDetail(String liveId, SimpleObserver<LiveDetailEntity> ob) {
        // A null or empty id makes no request and returns null instead of a Subscription.
        if (TextUtils.isEmpty(liveId)) return null;
        return LiveDao.getlivedetail(liveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
    }

}
