// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI, with the constant the app
// uses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    /** BaseResp.getType() of the answer to a WeChat Pay request. */
    int COMMAND_PAY_BY_WX = 5;
}
