// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat pay can't be had here. handleIntent
// reads the answer that the pay stand-in (com.wx.PayUtils) puts in the intent it sends to the
// app's wxapi.WXPayEntryActivity, and hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                final int type = intent.getIntExtra("wxapi_command_type", 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("wxapi_err_code", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
