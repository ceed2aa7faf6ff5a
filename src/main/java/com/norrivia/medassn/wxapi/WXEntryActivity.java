/*
 * Adds nothing of its own; all callback handling comes from WXCallbackActivity.
 */
package com.norrivia.medassn.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
