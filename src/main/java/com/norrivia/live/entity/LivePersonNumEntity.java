/*
 * Wraps a sign-up count and formats it for display with the suffix 人. A null or empty count shows
 * as "1人", and "25" gives "25人".
 */
package com.norrivia.live.entity;

import android.text.TextUtils;

public class LivePersonNumEntity
{
    private String signupnum;

    public String getSignupnum()
    {
        return signupnum;
    }

    public void setSignupnum(String signupnum)
    {
        this.signupnum = signupnum;
    }

    public String getLivePersonNum()
    {
        String people = TextUtils.isEmpty(signupnum) ? "1" : signupnum;
        return people + "人";
    }
}
