/*
 * Receives WeChat SDK results: onCreate and onNewIntent both pass the incoming intent to
 * handleIntent, which calls back onResp. For pay responses it shows a toast on cancel or success,
 * and then finishes depending on Global.currentPage.
 */
package com.selvorix.marketforbuyer.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.tellelin.framework.BaseActivity3;
import com.tellelin.thm.Global;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity3 implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView (this);
		tv.setBackgroundColor(Color.WHITE);
		setContentView(tv);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
		}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Storing the new intent keeps getIntent in line with the latest result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if(resp.getType()== 5){
			// Code -2 is handled as cancelled, 0 as paid, and -1 is only logged.
			switch (resp.errCode) {
			case -2:
				showToast("支付取消");
				// On cancel, only page 3 closes this activity.
				switch (Global.currentPage) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					finish();
					break;

				default:
					break;
				}
				break;
			case -1:
				Log.d("wwwwwxinxizhifu","-1");
				break;
			case 0://支付成功
				showToast("支付成功");
				// On success, pages 2 and 3 both close this activity.
				switch (Global.currentPage) {
				case 1:
					break;
				case 2:
					finish();
					break;
				case 3:
					finish();
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	}
}
