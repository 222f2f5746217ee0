// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk): WeChat pay can't be had here.
// getType() is the command answered (5: pay); errCode 0 paid, -1 error, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
