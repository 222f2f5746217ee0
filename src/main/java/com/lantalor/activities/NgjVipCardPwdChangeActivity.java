/*
 * Changes the password of the card whose number arrives as the "card_num" extra, and shows that
 * number read-only. Tapping ok runs updata, which checks the two entered fields locally. If they
 * pass, it sends the number and both values to Global.updateMasterCardPassword. Any response shows
 * a success toast and closes the screen.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * [描述]：修改卡密码
 */
public class NgjVipCardPwdChangeActivity extends BaseActivity {

	private String card_num;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_card_pwd_change);
		card_num = getIntent().getStringExtra("card_num");
		initTitlebar();
	}

	/**
	 * [描述]：渲染界面
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("修改密码");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NgjVipCardPwdChangeActivity.this.onBackPressed();
			}
		});

		aq.find(R.id.card_num).text(card_num);

		aq.find(R.id.ok).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updata();
			}
		});
	}

	/**
	 * [描述]:修改密码
	 */
	private void updata() {
		// Both values are trimmed, so " 123456 " counts as "123456".
		String pwd1 = aq.find(R.id.et1).getText().toString().trim();
		String pwd2 = aq.find(R.id.et2).getText().toString().trim();
		// Rules are checked in order and only the first failure is shown: the first entry must be
		// exactly six characters (length only, e.g. "12345" fails), the second must be non-empty,
		// and then the two must match.
		if (pwd1.length() != 6) {
			showToast("请输入六位密码");
		} else if (pwd2.equals("")) {
			showToast("请确认密码");
		} else if (!pwd1.equals(pwd2)) {
			showToast("两次输入的密码不同");
		} else {
			Global.updateMasterCardPassword(this, card_num, pwd1, pwd2, new MStringCallback() {
				@Override
				public void onError(okhttp3.Call call, Exception e) {
				}

				// Reached for any response, with no field inspected. onError is empty, so a failed
				// request leaves the screen open with no message.
				@Override
				public void onResponse(JSONObject response) {
					showToast("修改成功");
					finish();
				}
			});
		}
	}

}
