/*
 * Holds the merchant number and the app ID, secret and key; AppRegister reads APP_ID when
 * registering the app.
 */
package com.norrivia.medassn.wxapi;

/**
 * 描述：常量定义
 */
public class Constant {
    public static String MCH_ID = "YOUR_MCH_ID"; // 商户号
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String APP_KEY = "YOUR_WX_APP_KEY";
}
