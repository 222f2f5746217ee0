// Stand-in for the WeChat SDK's request (com.tencent.mm.sdk): WeChat pay can't be had here, and
// no request ever comes in from it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
