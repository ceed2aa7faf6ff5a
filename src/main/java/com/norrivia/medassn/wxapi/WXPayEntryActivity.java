package com.norrivia.medassn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity with the result of a WeChat Pay request. The result code is passed on
 * as the pay-result broadcast that the top-up and order payment screens listen for, and the
 * activity closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(OrderPaymentActivity.BROADCAST_PAY_ACTIVITY);
            intent.putExtra(OrderPaymentActivity.WEIXIN_PAY_RESULT, resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
