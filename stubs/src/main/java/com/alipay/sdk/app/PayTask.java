// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (Alipay payment). A plain billing stand-in:
// pay() never pays and answers as Alipay does when the user cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * The resultStatus pay() answers. Only test code in this package may change it; the app always
     * gets 6001, not paid.
     */
    static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers in Alipay's result format, for example
     * {@code resultStatus={6001};memo={用户中途取消};result={}}.
     */
    public String pay(String orderInfo) {
        String memo = "6001".equals(resultStatus) ? "用户中途取消" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
