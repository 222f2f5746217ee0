/*
 * A settings screen whose rows open other screens, check for an update, clear the image cache and
 * log out. The version is fetched once quietly on create to show or hide the marker imageView6,
 * and again with loading when r2 is tapped, this time ending in a dialog or toast from check.
 * Worker threads and network callbacks hand their results to handleMessage through handler, so
 * views change on the main thread. The field cd holds the one confirm dialog at a time, and v_code
 * must be set before any version reply is compared.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.ImageTextView;
import com.bumptech.glide.Glide;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.services.DownloadService;
import com.tellelin.framework.utils.BadgeUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.VersionInfo;
import com.selvorix.marketforbuyer.R;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements Handler.Callback {

	private String v_code;
	private VersionInfo versionInfo;
	private Handler handler;
	private ConfirmDialog cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The handler is built on the main thread's looper, so messages sent from the cache
		// threads are handled on the UI thread.
		handler = new Handler(this);
		initTitlebar();
		// initTitlebar must run before getVersion, because it sets v_code, which the version reply
		// parses.
		init();
		getVersion(false);
		displayCaches();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("设置");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		v_code = SystemUtils.getVersionCode(this);
	}

	private void init() {
		aq.find(R.id.r1).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(SafetyActivity.class, 200);
			}
		});

		aq.find(R.id.r2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVersion(true);
			}
		});

		aq.find(R.id.r3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(MyAddressActivity.class);
			}
		});

		aq.find(R.id.r4).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCaches();
			}
		});

		aq.find(R.id.r5).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(AboutUsActivity.class);
			}
		});

		aq.find(R.id.versionname).text(
				"当前版本：" + SystemUtils.getAppVersion(this));

		aq.find(R.id.ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any dialog still on screen is dismissed before cd is replaced, so a stale dialog
				// cannot be left open.
				if (cd != null && cd.isShowing()) {
					cd.dismiss();
				}
				cd = new ConfirmDialog(SettingActivity.this, getString(R.string.f3_str11), new MDialogListener() {

					@Override
					public void onYes() {
						// Logout clears the session and zeroes the launcher badge. It then sends
						// an ordered broadcast with login "off", guarded by the REFRESH
						// permission, before closing both this screen and MainActivity.
						Global.logout(true);
						BadgeUtil.setBadgeCount(getApplicationContext(), 0, R.drawable.ic_launcher);
						sendOrderedBroadcast(
								new Intent("com.fenrizo.refresh.crm").putExtra(
										"login", "off"),
								"com.selvorix.marketforbuyer.permission.REFRESH");
						goTo(LoginActivity.class, new Intent().putExtra("islogout", true));
						MainActivity.getInstance().finish();
						finish();
					}

					@Override
					public void onNO() {
					}
				});
				cd.show();
			}
		});
	}

	private void getVersion(final boolean isNeedLoading) {
		Global.getVersionInfo(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					versionInfo = JsonUtils.parse2Obj(str,
							VersionInfo.class);
					// The codes are compared as integers. For example, with v_code "12" and a
					// server code of "13", 12 < 13 sends message 0, which shows imageView6. Equal
					// or higher codes send 1, which hides it.
					if (Integer.parseInt(v_code) < Integer.parseInt(versionInfo
							.getVersionCode())) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					// Only the user-started check (isNeedLoading true) goes on to the dialog or
					// toast. The quiet check on create only updates the marker.
					if (isNeedLoading) {
						check();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void check() {
		// check uses the versionInfo just stored by the response, so it runs only after a
		// successful reply.
		if (Integer.parseInt(v_code) < Integer.parseInt(versionInfo
				.getVersionCode())) {
			if (cd != null && cd.isShowing()) {
				cd.dismiss();
			}
			cd = new ConfirmDialog(SettingActivity.this, "有新版本"
					+ versionInfo.getVersionName() + " 确定更新？",
					new MDialogListener() {

						@Override
						public void onYes() {
							updata();
						}

						@Override
						public void onNO() {
						}
					});
			cd.show();
		} else {
			showToast("当前已是最新版本");
		}
	}

	private void goToWeb() {
		Uri uri = Uri.parse(versionInfo.getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * The download is handed to DownloadService with the server URL and the apk name as extras.
	 */
	private void updata() {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", versionInfo.getUrl());
		intent.putExtra("apkName", "好买");
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested, so any result returning 200 closes both MainActivity and
		// this screen.
		if (resultCode == 200) {
			MainActivity.getInstance().finish();
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.imageView6).visible();
			break;
		case 1:
			aq.find(R.id.imageView6).invisible();
			break;
		case 12:
			showToast("缓存已清理");
			// falls through to show the reset cache size
		case 11:
			aq.find(R.id.cache).text(msg.getData().getString("cachessize"));
			break;
		default:
			break;
		}
		return false;
	}

	private void displayCaches() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				float size = 0;
				File[] files = Glide.getPhotoCacheDir(SettingActivity.this)
						.listFiles();
				for (File f : files) {
					// Sizes add up in megabytes across the top-level entries of Glide's photo
					// cache directory. A 524288-byte file adds 0.5, which shows as "0.50M".
					size = size + f.length() / (float) 1024 / (float) 1024;
				}
				// Message 11 only updates the size label.
				Message msg = handler.obtainMessage(11);
				Bundle b = new Bundle();
				b.putString("cachessize", new DecimalFormat("0.00").format(size)
						+ "M");
				msg.setData(b);
				handler.sendMessage(msg);

			}
		}).start();
	}

	private void clearCaches() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File[] files = Glide.getPhotoCacheDir(SettingActivity.this)
						.listFiles();
				for (File f : files) {
					// Delete results are ignored. The label is then set straight to "0.00M"
					// through message 12, which also shows the toast.
					f.delete();
				}
				Message msg = handler.obtainMessage(12);
				Bundle b = new Bundle();
				b.putString("cachessize", "0.00M");
				msg.setData(b);
				handler.sendMessage(msg);
			}

		}).start();
	}
}
