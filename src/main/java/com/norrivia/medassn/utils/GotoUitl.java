/*
 * Routes a user to a live lecture, first checking doctor qualification when the entity asks for
 * it. gotoLive either goes straight to gotoLiveWithoutAudit, or fetches the account's audit state
 * asynchronously and continues only when it is true. When the state is false it shows the audit
 * prompt instead, and that prompt's confirm button comes back here through gotoAudit.
 */
package com.norrivia.medassn.utils;

import android.content.Context;
import android.content.Intent;

import com.norrivia.live.app.LiveIntent;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LiveWithPosition;
import com.norrivia.live.ui.LiveDetailActivity;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.user.AuthenticationActivity;

public class GotoUitl {
    public static void gotoLive(final Context context, final LiveDetailEntity entity) {
        if (entity.isNeedDoctorAudit()) {//视频需要进行医生资质认证
            // The result arrives later in onNext, so any navigation happens after gotoLive has
            // already returned.
            AccountManager.getInstance().getAccount().getAudit(new SimpleObserver<Boolean>(true) {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (!aBoolean) {
                        MedassnDialogUitl.showAudit(context);
                    } else {
                        gotoLiveWithoutAudit(context, entity);
                    }
                }
            });
        } else {
            gotoLiveWithoutAudit(context, entity);
        }
    }


    private static void gotoLiveWithoutAudit(Context context, LiveDetailEntity entity){
        if (entity.isLiveNotSignUp()){//视频未报名
            // The sign-up screen gets both the wrapped entity and the entity itself.
            LiveWithPosition liveWithPosition = new LiveWithPosition(entity);
            Intent intent = LiveDetailActivity.getStartIntentAsSignUp(context,liveWithPosition,entity);
            context.startActivity(intent);
        }else{//视频已报名，直接去跳转到视频播放页面
            LiveIntent.startLive(context,entity);
        }
    }


    public static void gotoAudit(Context context){
        context.startActivity(AuthenticationActivity.getIntentFromVideoPage(context));
    }
}
