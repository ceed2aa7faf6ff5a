// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. A plain stand-in for a
// device where WeChat is not installed: the handle registers nothing, reports WeChat as not
// installed and sends no request, so WeChat Pay never pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /**
     * The context is not touched: callers create the handle in an Activity field initializer,
     * before the Activity has a base context.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledWXAPI(appId);
    }

    private static class NotInstalledWXAPI implements IWXAPI {
        private String appId;

        NotInstalledWXAPI(String appId) {
            this.appId = appId;
        }

        /**
         * @return false: there is no WeChat to register with
         */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        /**
         * @return false: the request is not sent, so no payment is made
         */
        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        /**
         * @return false: without WeChat no intent carries a WeChat answer, so the handler is not called
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
