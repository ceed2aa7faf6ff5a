/*
 * Works out whether the account with the given uid is audited. It refreshes the cached account
 * from the server, and falls back to the cached account's flag when the server returns nothing or
 * fails.
 */
package com.norrivia.medassn.model;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.UserDetail;

import rx.Subscription;
import rx.functions.Func1;

public class UserModel {

    public static Subscription obtainUserAudit(String uid, ResonseObserver<Boolean> ob) {
        return UserDao.doctordata(uid).map(new Func1<UserDetail, Boolean>() {
            @Override
            public Boolean call(UserDetail detail) {
                Boolean audit;
                // A non-null detail replaces the cached account before its flag is read, so later
                // reads of AccountManager see the fresh data.
                if (detail != null) {
                    AccountManager.getInstance().set(detail);
                    audit = detail.isAudit();
                } else {
                    audit = AccountManager.getInstance().getAccount().isAudit();
                }
                return audit;
            }
        }).subscribe(new ResonseObserver<Boolean>() {
                         @Override
                         public void onCompleted() {
                             ob.onCompleted();
                         }

                         @Override
                         public void onNext(Boolean aBoolean) {
                             ob.onNext(aBoolean);
                         }

                         @Override
                         public void onError(Throwable e) {
                             // An error becomes a normal onNext carrying the cached flag, so the
                             // caller's onError is never called from here, and onCompleted is not
                             // sent on this path.
                             super.onError(e);
                             ob.onNext(AccountManager.getInstance().getAccount().isAudit());
                         }
                     }
        );
    }

}
