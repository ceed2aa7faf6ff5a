// Stand-in for Umeng social's com.umeng.socialize.weixin.view.WXCallbackActivity (the activity WeChat
// calls back into after a share or sign-in). A plain stand-in: WeChat is never involved, so there
// is no result to hand on; it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
