/*
 * Lets the user transfer points to a shop whose id, avatar and name arrive as intent extras. The
 * confirm button checks the typed amount and shows a bottom popup with it formatted to two
 * decimals. Confirming there opens a centred password popup, built from a view inflated once in
 * initTitlebar. Saving a non-empty password posts sender id, receiver id, amount and password
 * through Global.rQCodeNyPay, then shows the server message and closes. Both popups share the
 * ivMask overlay, which fades in when one opens and out when it is dismissed.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.CircleUserImageView;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePayActivity extends BaseActivity {
	private PopupWindow pw;
	private View pwdView;
	private LayoutInflater li;
	private TextView save;
	private TextView cancel;
	private EditText pwd;
	private CircleUserImageView civ;
	private String img;
	private String shopname;
	/**
	 * This is the receiver's id; the sender's id comes from Global.getUserInstance() at request
	 * time.
	 */
	private String useroid;
	private ImageView iv_cancel;
	private TextView tv_money;
	private Button ok;
	private PopupWindow pw2;
	private ImageView ivMask;
	/**
	 * Two-decimal pattern, so 3 displays as 3.00 and 12.5 as 12.50.
	 */
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_pay);
		ivMask = (ImageView) findViewById(R.id.ivmask);
		useroid = getIntent().getStringExtra("useroid");
		img = getIntent().getStringExtra("img");
		shopname = getIntent().getStringExtra("shopname");
		initTitlebar();
		df = new DecimalFormat("0.00");
	}

	private void initTitlebar() {
		civ = (CircleUserImageView) findViewById(R.id.iv_icon);
		aq.find(R.id.titlebar_title).text("转账");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		civ.setImageUrl3(img);
		aq.find(R.id.tv_name).text("向「" + shopname + "」转账");
		aq.find(R.id.ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mMoney = aq.find(R.id.money).getText().toString().trim();
				// An empty or all-blank amount, or one that is no number, is rejected here.
				if (mMoney.equals("")) {
					showToast("请输入转帐积分");
				} else {
					try {
						// Float.parseFloat in showPopupWindow runs before any popup is created, so
						// an amount such as 1.2.3 throws here with nothing shown, and the return
						// skips hideSoftInput.
						showPopupWindow(mMoney);
					} catch (NumberFormatException e) {
						showToast("请输入正确的转帐积分");
						return;
					}
					hideSoftInput();
				}
			}
		});
		li = LayoutInflater.from(aq.getContext());
		// This view is inflated once and reused by every password popup, so pay depends on
		// initTitlebar having run. The field references below are the views whose listeners pay
		// sets again on each call.
		pwdView = li.inflate(R.layout.popwindow_nbpay, null);
		save = (TextView) pwdView.findViewById(R.id.save);
		cancel = (TextView) pwdView.findViewById(R.id.cancel);
		pwd = (EditText) pwdView.findViewById(R.id.pwd);
	}

	/**
	 * Sends the same sender, receiver, amount and password as nYPay, but reads an href from the
	 * reply, opens it in SetPayPasswordHtml5Activity and closes this screen; errors are ignored.
	 */
	private void rQCodePay(String money, String pwd) {
		Global.rQCodePay(QRCodePayActivity.this, true, Global.getUserInstance().getUseroid(), useroid, money, pwd,
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							String url = response.getString("href");
							goTo(SetPayPasswordHtml5Activity.class, new Intent().putExtra("url", url));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * money has already passed the caller's number check only in the sense that the parse below
	 * throws for bad input. A new view and PopupWindow are made on each call, and pw refers to the
	 * latest one.
	 */
	private void showPopupWindow(String money) {
		View v = LayoutInflater.from(aq.getContext()).inflate(R.layout.layout_payinfo, null);
		tv_money = (TextView) v.findViewById(R.id.tv_money);
		iv_cancel = (ImageView) v.findViewById(R.id.cancel);
		ok = (Button) v.findViewById(R.id.ok);
		tv_money.setText(df.format(Float.parseFloat(money)));
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing queues the fade-out before pay queues its fade-in; both are posted in
				// order, so the mask ends up visible behind the password popup.
				pw.dismiss();
				pay(money);
				showSoftInput();
			}
		});
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		// With a background set and outside touches enabled, a tap outside the popup closes it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.popwin_anim_style);
		if (!pw.isShowing()) {
			pw.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			// 背景变暗
			performAnimation(true);
		}
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 背景变亮
				performAnimation(false);
			}
		});
	}

	private void pay(String money) {
		final String mMoney = money;
		// The password popup is created on first use and kept for later calls.
		if (pw2 == null) {
			pw2 = new PopupWindow(pwdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pw2.setOutsideTouchable(true);
			pw2.setBackgroundDrawable(new ColorDrawable());
			pw2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			pw2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (!pw2.isShowing()) {
			pw2.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
			performAnimation(true);
		}
		// Clearing the field on every dismissal keeps a typed password from carrying over to the
		// next transfer.
		pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				performAnimation(false);
				pwd.setText("");
			}
		});
		// The listeners are set again on each call so they capture the current amount.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mPwd = pwd.getText().toString();
				if (mPwd.equals("")) {
					showToast("请输入密码");
				} else {
					nYPay(mMoney, mPwd);
					if (pw2 != null) {
						pw2.dismiss();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw2 != null) {
					pw2.dismiss();
				}
			}
		});
	}

	// 调用验证支付
	private void nYPay(String money, String pwd) {
		// On a reply the server's msg is shown as a toast and the screen closes. A reply without
		// msg leaves the screen open, and errors are ignored.
		Global.rQCodeNyPay(QRCodePayActivity.this, true, Global.getUserInstance().getUseroid(), useroid, money, pwd,
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							showToast(response.getString("msg"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Work is posted to a Handler on the calling thread's looper, so fade requests run in the
	 * order they were made. Each fade lasts 300 ms, and the final visibility is set at once.
	 */
	private void performAnimation(boolean isAppear) {
		if (isAppear) {
			new Handler().post(new Runnable() {
				public void run() {
					AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
					aa.setDuration(300);
					ivMask.setAnimation(aa);
					ivMask.setVisibility(View.VISIBLE);
					aa.start();
				}
			});
		} else {
			new Handler().post(new Runnable() {
				public void run() {
					AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
					aa.setDuration(300);
					ivMask.setAnimation(aa);
					ivMask.setVisibility(View.GONE);
					aa.start();
				}
			});
		}
	}
}
