/*
 * Shows the user's card number and the time it was added. onCreate sets up the back button and
 * requests the card, and the callback parses the response's "data" field into vipCard and posts a
 * message. handleMessage then fills the views. When the card id is non-empty, it also reveals the
 * card section and a "修改密码" button that passes the id on to the password-change screen.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.VipCardDetail;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [描述]：智能系统卡
 */
public class NgjVipCardActivity extends BaseActivity implements Handler.Callback {

	private Handler handler;
	/**
	 * Written in the network callback before the message is sent, then read in handleMessage and
	 * in the button's click listener.
	 */
	private VipCardDetail.Node vipCard;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ngj_vip_card);
		handler = new Handler(this);
		initTitlebar();
		getCardInfo();
	}

	/**
	 * [描述]：渲染界面
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("智能系统卡");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NgjVipCardActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * [描述]: 获取会员卡信息
	 */
	private void getCardInfo() {
		Global.nyMasterCard(this, new MStringCallback() {
			@Override
			public void onError(okhttp3.Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					vipCard = JsonUtils.parse2Obj(data, VipCardDetail.Node.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		aq.find(R.id.tv_num).text(vipCard.getCardId());
		// Padded with two spaces on each side, e.g. a time T shows as "  T  ".
		aq.find(R.id.tv_date).text("  " + vipCard.getAddTime() + "  ");
		// With an empty card id, the rel section and the right-hand button are left as the layout
		// defines them, so there is nothing to change.
		if (!vipCard.getCardId().equals("")) {
			aq.find(R.id.rel).visible();
			ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
			itv2.setText("修改密码");
			itv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTo(NgjVipCardPwdChangeActivity.class, new Intent()
							.putExtra("card_num", vipCard.getCardId()));
				}
			});
		}
		return false;
	}
}
