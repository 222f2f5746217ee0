/*
 * Lets a user choose a login password for a phone number passed in, then treats the account as
 * logged in. The status, imgurl, shopId and phoneNum extras are read at creation. reg validates
 * the two password fields and calls Global.setpwd. On success it opens either the ad screen or the
 * main screen, binds the push alias, caches the user and login info, requests getJpush and
 * finishes with result 1.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity {
	/**
	 * Filled in initTitlebar from the phoneNum extra; sent to the server and saved with the login
	 * info.
	 */
	private String phoneNum;
	private int status = 0;
	private String shopId;
	private String imgurl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		// The status extra must be a numeric string; a missing or non-numeric value makes parseInt
		// throw during onCreate.
		status = Integer.parseInt(getIntent().getStringExtra("status"));
		imgurl = getIntent().getStringExtra("imgurl");
		shopId = getIntent().getStringExtra("shopId");
		initTitlebar();
		
	}

	private void initTitlebar() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		aq.find(R.id.tv_phonenumber).text(phoneNum);
		aq.find(R.id.titlebar_title).text("设置密码");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg();
			}
		});
	}
	
	private void reg() {
		
		String password1 = aq.find(R.id.et_pwd1).getText().toString().trim();
		String password2 = aq.find(R.id.et_pwd2).getText().toString().trim();
		// Only the first failing check is toasted; e.g. "123456" and "12345" pass every check
		// until the equality test.
		if ("".equals(password1)) {
			showToast(R.string.reg_str8);
		} else if (password1.length() < 6) {
			showToast(R.string.reg_str15);
		} else if(allEqual(password1)){
			showToast(R.string.reg_str26);
		} else if(password2.equals("")){
			showToast(R.string.reg_str28);
		} else if(!password1.equals(password2)){
			showToast(R.string.reg_str16);
		} else {
			Global.setpwd(this, phoneNum, password1,
					password2, new MStringCallback() {
						@Override
						public void onError(Call call, Exception e) {
						}
						@Override
						public void onResponse(JSONObject response) {
							// Status 1 opens the ad screen with imgurl and shopId; any other value
							// opens the main screen.
							if(status == 1){//跳转到广告页
								goTo(AdActivity.class,new Intent().putExtra("imgurl", imgurl).putExtra("shopId", shopId));
							}else{
								goTo(MainActivity.class);
							}
							
							//极光alias注册
							if (JPushInterface.isPushStopped(getApplicationContext())) {
								JPushInterface.resumePush(getApplicationContext());
							}
							JPushInterface.setAlias(SetPasswordActivity.this,Global.getUserInstance().getMemid(), new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
								}
							});
							
							Global.writeCachedUserInfo(Global.getUserInstance().getUseroid(),Global.getUserInstance());
							// Login info keeps the phone, the password MD5-hashed twice and the
							// useroid, the same key the cached user is written under.
							Global.keepLoginInfo(phoneNum, MD5Util.MD5(MD5Util.MD5(password1)), Global.getUserInstance().getUseroid());
							getJpush();
							// Result code 1 tells the caller the password was set.
							setResult(1);
							finish();

						}
					});
		}
	}
	
	/**
	 * True when all characters match the first, e.g. "aaaaaa"; an empty or one-character string
	 * also gives true.
	 */
	public boolean allEqual(String text) {
		boolean allEqual = false;
		for (int i = 1; i < text.length(); i++) {
			if (text.charAt(i) != text.charAt(0)) {
				return allEqual;
			}
		}
		allEqual = true;
		return allEqual;
	}
	
	/**
	 * Both callbacks ignore the outcome, so the result of this request never affects the screen.
	 */
	private void getJpush(){
		Global.getJpush(this, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {

			}
		});
	}
	
}
