/*
 * A launch router. It asks for storage permission on Marshmallow and later, then after a
 * one-second delay opens either the first-run guide or the auto-login path. Auto-login sends the
 * user to LoginActivity when there is no network, no saved credentials or a failed login.
 * Otherwise it logs in as guest or with the stored account, stores the user, resumes JPush and
 * sets the member id as the push alias. It then fetches the splash ad, which chooses between
 * AdActivity and MainActivity.
 */
package com.lantalor.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.PermissionInterface;
import com.tellelin.framework.utils.PermissionUtil;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.thm.Global;
import com.lantalor.entities.Adver;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.acts.NewbieActivity;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity2 extends BaseActivity {

	private Handler handler;
	private Adver adver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		handler = new Handler();
		StatusBarUtil.setTranslucentForImageView(this, 0, null);
		// Before Marshmallow there is no runtime permission prompt, so routing starts at once. A
		// refused permission just closes the screen.
		if (!PermissionUtil.isOverMarshmallow()) {
			goWhatActivity();
		} else {
			PermissionUtil.requestPermission(this, new PermissionInterface() {
				@Override
				public PermissionInterface success() {
					goWhatActivity();
					return null;
				}

				@Override
				public PermissionInterface failed() {
					finish();
					return null;
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}

	private void goWhatActivity() {
		// readNewbie being true means the guide was already shown. Otherwise keepNewbie records it
		// first, so the next launch takes the login path.
		if (SharedPreferencesUtils.readNewbie(this)) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					doLogin();

				}
			}, 1000);

		} else {
			SharedPreferencesUtils.keepNewbie(this);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					doNewbie();

				}

			}, 1000);
		}
	}

	private void doNewbie() {
		goTo(NewbieActivity.class);
		finish();
	}

	private void doLogin() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means no connection, so the login screen opens without trying the
		// server.
		if (networkInfo == null) {
			goTo(LoginActivity.class);
			finish();
		} else {
			login();
		}
	}

	private void login() {
		String username = SharedPreferencesUtils.readUser(this);
		final String password = SharedPreferencesUtils.readPwd(this);
		if ("".equals(username) || "".equals(password)) {
			goTo(LoginActivity.class);
			finish();
			return;
		}

		// Stored guest credentials are recognised by comparing the stored password with the double
		// MD5 of Global.guestPwd. Such accounts go through guestLogin.
		if ((username.equals(Global.guestName)) & (password.equals(MD5Util.MD5(MD5Util.MD5(Global.guestPwd))) ) ){
			guestLogin();
		} else {
			Global.login(this, username.trim(), password.trim(), new MStringCallback() {

				@Override
				public void onError(Call arg0, Exception arg1) {
					goTo(LoginActivity.class);
					finish();
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						
						String str = response.getString("data");
						Global.setUserInstance(JsonUtils.parse2Obj(str, User.class));
						
						// A stored password made of one repeated character, such as "aaaaaa", is
						// sent to ChangePasswordActivity instead of the splash ad.
						if (allEqual(password.toString().trim())) {
							showToast(R.string.reg_str27);
							goTo(ChangePasswordActivity.class);
							finish();
						} else {
							getSplashAd();
						}
						// Resuming push has its own try, so a failure there still lets the alias
						// be set below.
						try {
							if(JPushInterface.isPushStopped(getApplicationContext())){
								JPushInterface.resumePush(getApplicationContext());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						JPushInterface.setAlias(SplashActivity2.this, Global.getUserInstance().getMemid(), new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These calls keep JPush informed of this screen's resume and pause.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	/**
	 * Every character is compared with the first, returning false at the first mismatch. "aab"
	 * fails at index 2, while "" and single-character strings return true because the loop never
	 * runs.
	 */
	public boolean allEqual(String str) {
		boolean allEqual = false;
		for (int i = 1; i < str.length(); i++) {
			if (str.charAt(i) != str.charAt(0))
				return allEqual;
		}
		allEqual = true;
		return allEqual;
	}

	private void getSplashAd() {
		Global.getSplashAd(this, false, new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				goTo(MainActivity.class);
				finish();
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					adver = JsonUtils.parse2Obj(str, Adver.class);

					// A status of "1" opens AdActivity with the image URL and shop of the first
					// list entry. Any other status, or a request error, opens MainActivity. A
					// JSONException is only printed, and this screen stays open.
					if (adver.getStatus().equals("1")) {
						goTo(AdActivity.class,
								new Intent().putExtra("imgurl",
										adver.getImgList().get(0).getImgurl())
										.putExtra("shopId",
												adver.getImgList().get(0).getShop()));
					} else {
						goTo(MainActivity.class);
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same success path as login, but without the repeated-character check, so it always moves on
	 * to the splash ad.
	 */
	private void guestLogin() {
		Global.login(this, Global.guestName, MD5Util.MD5(MD5Util.MD5(Global.guestPwd)), new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				goTo(LoginActivity.class);
				finish();
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					Global.setUserInstance(JsonUtils.parse2Obj(str, User.class));
					getSplashAd();
					try {
						if(JPushInterface.isPushStopped(getApplicationContext())){
							JPushInterface.resumePush(getApplicationContext());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					JPushInterface.setAlias(SplashActivity2.this, Global.getUserInstance().getMemid(), new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
