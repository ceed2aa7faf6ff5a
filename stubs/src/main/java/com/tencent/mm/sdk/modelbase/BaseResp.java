// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (base of WeChat's answers to a
// request), with the members the app reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** Which kind of request this answers, one of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();
}
