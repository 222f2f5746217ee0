/*
 * Registers a new account from a form of name, phone, SMS code and password, gated by an image
 * captcha. onCreate fetches a captcha. Its text is posted to imageCodeHandler and drawn into
 * iv_code, while the returned yzmId is kept so the SMS request can name the captcha the typed
 * answer belongs to. A successful SMS request starts CooldownRunnable, which ticks a 60-second
 * countdown through handler to lock the send button, with isCD preventing a second countdown. reg
 * validates every field locally before calling Global.reg, then caches the returned user, sets the
 * push alias, saves login info and finishes.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.CodeUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.R;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements Handler.Callback {

	private String password;
	private CheckBox cb;
	private String tel;
	private String memname;
	/**
	 * Drives the send-button countdown; created in initSDK during onCreate, before any SMS
	 * response can start a countdown.
	 */
	private Handler handler;
	/**
	 * Delivers captcha text to handleMessage on the main thread, where the bitmap is set on
	 * iv_code.
	 */
	private Handler imageCodeHandler;
	// 为true时可以发送短信验证码（不在60秒倒计时内）
	private boolean isCD = true;
	private ImageView iv_code;
	private String verificationCode;
	/**
	 * Id of the captcha currently shown; empty until the first getImageCode response, replaced on
	 * each refresh, and sent with the SMS request.
	 */
	private String yzmId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Created before getImageCode so the captcha response always has a handler to post to.
		imageCodeHandler = new Handler(this);
		// initTitlebar must run before init, because init attaches a click listener to iv_code,
		// which initTitlebar looks up.
		initTitlebar();
		getImageCode();
		init();
		initSDK();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(getString(R.string.reg_str0));
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		iv_code = (ImageView) findViewById(R.id.iv_code);

	}

	private void init() {
		cb = (CheckBox) findViewById(R.id.cb);
		aq.find(R.id.tvb).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});
		aq.find(R.id.tv9).text("<服务条款>");

		aq.find(R.id.tv9).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(Html5Activity.class, new Intent().putExtra("title", "服务条款")
						.putExtra(
								"url",
								"http://www.service-terms.example/SystemService/buyService"));
			}
		});

		aq.find(R.id.btn21).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is read at click time; it must be exactly 11 characters and the
				// captcha answer non-empty before an SMS code is requested with type "0".
				tel = aq.find(R.id.et2).getText().toString().trim();
				String yZm = aq.find(R.id.et_imgCode).getText().toString()
						.trim();
				if ("".equals(tel)) {
					showToast(R.string.reg_str21);
				} else if (tel.length() != 11) {
					showToast(R.string.reg_str24);
					isCD = true;
				} else if ("".equals(yZm)) {
					showToast(R.string.reg_str19);
				} else {
					getSmsCode(tel, "0", yzmId, yZm);
				}
			}
		});

		aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg();
			}
		});
		// Tapping the captcha image fetches a fresh one, which also replaces yzmId.
		iv_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageCode();
			}

		});
	}

	/**
	 * 获取图形验证码
	 */
	private void getImageCode() {
		// Errors are ignored; on success data.yzmId is stored and data.yzm is posted for drawing,
		// and a missing field is only logged.
		Global.getImageCode(this, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject jsonObject = response.getJSONObject("data");
					yzmId = jsonObject.getString("yzmId");
					Message msg = new Message();
					msg.obj = jsonObject.getString("yzm");
					imageCodeHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 生成图形验证码
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Splits the captcha text into characters and renders them with CodeUtils; returning false
		// lets the plain Handler's own handleMessage run, which does nothing here.
		String data = (String) msg.obj;
		char[] charYzm = data.toCharArray();
		CodeUtils.getInstance().createBitmap(charYzm);
		iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(charYzm));
		return false;
	}

	/**
	 * True when every character equals the first: "111111" gives true, while "111112" stops at
	 * index 5 and gives false. Lengths 0 and 1 give true because the loop never runs.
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

	private void reg() {
		tel = aq.find(R.id.et2).getText().toString().trim();
		verificationCode = aq.find(R.id.et3).getText().toString().trim();
		password = aq.find(R.id.et4).getText().toString().trim();
		memname = aq.find(R.id.et1).getText().toString().trim();
		// Only the first failing check is toasted; e.g. "aaaaaa" passes the length check of 6 but
		// fails allEqual.
		if ("".equals(memname)) {
			showToast(R.string.reg_str1_1);
		} else if ("".equals(tel)) {
			showToast(R.string.reg_str21);
		} else if ("".equals(verificationCode)) {
			showToast(R.string.reg_str31);
		} else if ("".equals(password)) {
			showToast(R.string.reg_str8);
		} else if (password.length() < 6) {
			showToast(R.string.reg_str15);
		} else if (password.equals("000000")) {
			showToast(R.string.reg_str26);
		} else if (allEqual(password)) {
			showToast(R.string.reg_str26);
		} else if (!aq.find(R.id.cb).isChecked()) {
			showToast(R.string.reg_str17);
		} else {
			// The same password is sent as both password and confirmation, since the form has one
			// password field.
			Global.reg(this, memname, password, password, tel, verificationCode,
					new MStringCallback() {
						@Override
						public void onError(Call call, Exception e) {
						}

						@Override
						public void onResponse(JSONObject response) {

							// The success toast and finish run even when parsing data throws.
							showToast(R.string.reg_str20);
							try {
								String userJson = response.getString("data");
								Log.d("registerInfo", userJson);
								Global.user = JsonUtils.parse2Obj(userJson,
										User.class);
								JPushInterface.setAlias(RegisterActivity.this,
										Global.getUserInstance().getGuid(), new TagAliasCallback() {
											
											@Override
											public void gotResult(int arg0, String arg1, Set<String> arg2) {
												
											}
										});
								Global.writeCachedUserInfo(Global.getUserInstance().getGuid(),
										Global.getUserInstance());
								// Saves the phone with the password MD5-hashed twice; the third
								// argument is passed empty.
								Global.keepLoginInfo(tel, MD5Util.MD5(MD5Util
										.MD5(password)), "");
								// Ordered broadcast with login=on, delivered only to receivers
								// holding the named permission.
								sendOrderedBroadcast(new Intent("com.fenrizo.refresh.crm").putExtra("login", "on"), "com.tanly.thm.permission.REFRESH");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							finish();
						}
					});
		}
	}

	/**
	 * Counts failed SMS requests; the fifth failure makes times 5, which exceeds 4, so a new
	 * captcha is fetched and the count resets.
	 */
	private int times = 0;

	private void initSDK() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the seconds left: a nonzero value disables the button and shows the
				// number followed by the reg_str22 text, and 0 re-enables it and sets isCD so
				// another code can be sent.
				int time = msg.what;
				if (time == 0) {
					aq.find(R.id.btn21).enabled(true)
							.text(R.string.reg_str25);
					isCD = true;
				} else {
					aq.find(R.id.btn21).enabled(false)
							.text(time + getString(R.string.reg_str22));
				}
			}
		};
	}

	private void getSmsCode(String mobilephone, String type, String yzmId,
			String yzm) {
		Global.sendSmsCode(this, mobilephone, type, yzmId, yzm,
				new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// 错误超过4次，自动换图形验证码
						times++;
						if (times > 4) {
							getImageCode();
							times = 0;
						}
						return;
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							String msg = response.getString("msg");
							showToast(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 开启倒计时
						new Thread(new CooldownRunnable()).start();
					}
				});
	}

	class CooldownRunnable implements Runnable {
		@Override
		public void run() {
			// While a countdown runs isCD is false, so further successful responses start no
			// parallel countdown.
			if (isCD) {
				isCD = false;
				// Re-reads the phone field, which may have changed since the request was sent.
				String tel = aq.find(R.id.et2).getText().toString().trim();
				if ("".equals(tel) || tel.length() != 11) {
					showToast(R.string.reg_str24);
					isCD = true;
				} else {// 可以进行下一步了
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sends 61 ticks, 60 down to 0, one second apart, and stops once the
							// activity is finishing; stopping early skips the 0 tick that resets
							// isCD.
							for (int i = 60; i >= 0 && !isFinishing(); i--) {
								try {
									handler.sendEmptyMessage(i);
									Thread.sleep(1000l);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		}
	}

}
