/*
 * Shows account security rows whose click actions depend on the user's real-name status and on
 * whether a payment password exists. init binds rows r1 to r5. For verified users it also asks the
 * server through ifSetPwd, stores status and posts to handler, and handleMessage then rebinds r2
 * and shows or hides r3. Each pay-password action fetches an href and opens it in
 * SetPayPasswordHtml5Activity. onActivityResult reacts to result codes: 200 finishes, 10 rebinds
 * as verified, 100 rechecks the password status.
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
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Pay-password flag from ifSetPwd; "1" selects the update path in handleMessage, any other
	 * value the set path.
	 */
	private String status;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		// Routes ifSetPwd results to handleMessage on the main thread.
		handler = new Handler(this);
		initTitlebar();
		init();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("账户安全");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void init() {
		//实名认证行
		if(Global.getUserInstance().getBlCertifica().equals("1")){
			aq.find(R.id.tv_1).text("已实名");
			aq.find(R.id.r1).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTo(CertificationActivity2.class);
				}
			});
			ifSetPwd();
		}else{
			aq.find(R.id.tv_1).text("未实名");
			aq.find(R.id.r1).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onActivityResult checks result codes, not request codes, so a result of 10
					// from this screen marks the user verified.
					goToForResult(CertificationActivity.class,10);
				}
			});
			//未实名时支付密码行只给出提示
			aq.find(R.id.r2).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast(R.string.paypwd_5);
				}
			});
		}
		
		//找回支付密码
		aq.find(R.id.r3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				reSetPassword();
				
			}
		});
		//修改登录密码
		aq.find(R.id.r4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result code of 200 from this screen or the phone change screen finishes this
				// activity.
				goToForResult(ChangePasswordActivity.class, 200);
			}
		});
		//修改手机号码
		aq.find(R.id.r5).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToForResult(ChangePhoneNumberActivity.class, 200);
			}
		});
	}
	
	
	/**
	 * 设置支付密码_获取密码框
	 */
	private void setPassword(){
		// Opens the returned href for result with request code 100, so a result of 100 makes
		// ifSetPwd refresh the rows after a password is set.
		Global.setPassword(this, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String href = response.getString("href");
					goToForResult(SetPayPasswordHtml5Activity.class, new Intent()
							.putExtra("url", href),100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 修改支付密码——获取密码框
	 */
	private void updatePassword(){
		// Unlike setPassword this opens the page with goTo, so no result comes back here.
		Global.updatePassword(this, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String href = response.getString("href");
					goTo(SetPayPasswordHtml5Activity.class, new Intent()
							.putExtra("url", href));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 找回支付密码——获取密码框
	 */
	private void reSetPassword(){
		Global.reSetPassword(this, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String href = response.getString("href");
					goTo(SetPayPasswordHtml5Activity.class, new Intent()
							.putExtra("url", href));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 判断用户是否设置过支付密码
	 */
	private void ifSetPwd(){
		Global.ifSetPwd(this, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					status = response.getString("status");
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three checks are independent and ignore requestCode, so any child returning 200
		// closes this screen.
		if(resultCode == 200){
			finish();
		}
		if(resultCode == 10){
			aq.find(R.id.tv_1).text("已实名");
			// Re-running init rebinds every row from the current user record, which decides r1's
			// text and target again.
			init();
		}
		if(resultCode == 100){
			ifSetPwd();
		}
	}


	@Override
	public boolean handleMessage(Message msg) {
		// With "1", r3 for recovering the pay password is shown and r2 updates the password;
		// otherwise r3 is hidden and r2 sets a new one.
		if(status.equals("1")){
			aq.find(R.id.r3).visible();
			aq.find(R.id.tv_2).text(R.string.paypwd_11);
			aq.find(R.id.r2).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updatePassword();
				}
			});
		}else{
			aq.find(R.id.r3).gone();
			aq.find(R.id.r2).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setPassword();
				}
			});
		}
		return false;
	}

}
