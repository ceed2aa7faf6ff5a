// Stand-in for Umeng social's com.umeng.socialize.bean.SHARE_MEDIA (share platforms), with the
// platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
