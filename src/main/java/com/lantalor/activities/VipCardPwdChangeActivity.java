/*
 * Lets the user set a new six-character password for the card given by the "card_num" extra.
 * initTitlebar shows the card number and wires the confirm button to updata, which checks the two
 * trimmed entries before calling Global.changeCardPwd. On success a toast is shown and the screen
 * finishes; on error it stays open with no message.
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

public class VipCardPwdChangeActivity extends BaseActivity{
	private String card_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_card_pwd_change);
		card_num=getIntent().getStringExtra("card_num");
		
		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("修改密码");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.card_num).text(card_num);
		
		aq.find(R.id.ok).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				updata();
			}
			
		});
	}
	
	private void updata() {
		String pwd1=aq.find(R.id.et1).getText().toString().trim();
		String pwd2=aq.find(R.id.et2).getText().toString().trim();
		// Checks run in order and only the first failure's toast shows: "12345" stops at the
		// length check, and a six-character first entry with an empty second stops at the confirm
		// check.
		if(pwd1.length()!=6){
			showToast("请输入六位密码");
		}else if(pwd2.equals("")){
			showToast("请确认密码");
		}else if(!pwd1.equals(pwd2)){
			showToast("两次输入的密码不同");
		}else{
			// Both entries are sent, although they are equal by this point.
			Global.changeCardPwd(this, card_num, pwd1,pwd2, new MStringCallback() {
				
				@Override
				public void onResponse(JSONObject response) {
					showToast("修改成功");
					finish();
				}
				
				@Override
				public void onError(Call call, Exception e) {
					
				}
			});
		}
	}

}
