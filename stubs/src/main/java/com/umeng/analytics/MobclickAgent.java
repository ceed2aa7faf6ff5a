// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent. A plain stand-in: it records and
// sends nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }
}
