/*
 * Shows one order's details, fetched by the "docno" extra, and lets the user pay for an unpaid
 * order with points and a password. onCreate binds the views, then request() loads the order into
 * the order field. initViews() and computeDeliverFee() then fill the screen from that field.
 * Paying runs in this order: check() validates the amount, showPopupWindow() asks for the
 * password, and nbPay() submits it. A successful payment calls request() again, so the screen
 * redraws with the new status.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.HorizontalDetailTextView;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.BaseActivity2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.OrderDetailGoodAdapter;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity2 implements Handler.Callback {
	private Intent intent;
	private ImageView ivMask;
	/**
	 * Order number read from the launching intent; it is the key for every server call here.
	 */
	private String docno;
	private boolean islock;
	private EditText pwd;
	private LinearLayout.LayoutParams lp2;
	private TextView tvMemo;
	private HorizontalDetailTextView hdt0, hdt1, hdt3, hdt4, hdt5, hdt6, hdt7, hdt8, hdt9;
	private StaticListView slv3;
	private OrderInfo orderInfo;
	/**
	 * Password popup, created lazily on first use and reused for every later payment attempt.
	 */
	private PopupWindow pw;
	private LayoutInflater li;
	private View popupView;
	private Handler handler;
	private Order order;
	/**
	 * Set at the end of onCreate, after request() has already been started, so it points at the
	 * most recently created instance.
	 */
	public static OrderDetailActivity instance;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// The handler's callback is this activity; handleMessage below has no cases, so it handles
		// no message itself.
		handler = new Handler(this);
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(
				this, 30));
		lp2.setMargins(DensityUtil.dip2px(this, 5), 0,
				DensityUtil.dip2px(this, 5), 0);
		intent = getIntent();
		docno = intent.getStringExtra("docno");
		initTitlebar();
		request();
		instance=this;
	}

	/**
	 * 初始化标题
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("订单详情");
		ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
		itv.setImageResource(R.drawable.back);
		// 返回上一层
		itv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		li = LayoutInflater.from(this);
		// The password field lives in this inflated popup layout, not in the activity layout, so
		// pwd is looked up on popupView.
		popupView = li.inflate(R.layout.popwindow_nbpay, null);
		pwd = (EditText) popupView.findViewById(R.id.pwd);
		ivMask = (ImageView) findViewById(R.id.ivmask);
		tvMemo = (TextView) findViewById(R.id.et_memo);
		slv3 = (StaticListView) findViewById(R.id.slv_3);
		hdt0 = (HorizontalDetailTextView) findViewById(R.id.hdt0);
		hdt1 = (HorizontalDetailTextView) findViewById(R.id.hdt1);
		hdt3 = (HorizontalDetailTextView) findViewById(R.id.hdt3);
		hdt4 = (HorizontalDetailTextView) findViewById(R.id.hdt4);
		hdt5 = (HorizontalDetailTextView) findViewById(R.id.hdt5);
		hdt6 = (HorizontalDetailTextView) findViewById(R.id.hdt6);
		hdt7 = (HorizontalDetailTextView) findViewById(R.id.hdt7);
		hdt8 = (HorizontalDetailTextView) findViewById(R.id.hdt8);
		hdt9 = (HorizontalDetailTextView) findViewById(R.id.hdt9);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	/**
	 * 发送请求，得到后台数据
	 */
	public void request() {
		// The fields filled in by initTitlebar() must exist before this callback fires, which is
		// why onCreate calls initTitlebar() first.
		Global.getBigOrderDetail(OrderDetailActivity.this, true, docno,
				new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject jobj) {
						try {
							String jstr = jobj.getString("data");
							// The order must be parsed before initViews() and computeDeliverFee()
							// run, because both read every value from this field.
							order = JsonUtils.parse2Obj(jstr,Order.class);
							initViews();
							computeDeliverFee();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 订单支付，显示的配送费用...
	 */
	private void computeDeliverFee() {
		TextView tv1 = (TextView) findViewById(R.id.tv_b1);
		TextView tv2 = (TextView) findViewById(R.id.tv_b2);
		TextView tv3 = (TextView) findViewById(R.id.tv_b3);
		TextView tv4 = (TextView) findViewById(R.id.tv_b4);
		// Goods total is the order sum minus the delivery fee; for example, summoney 120 with
		// disfeeamt 8 shows 112.
		tv3.setText("商品总价：" + NumberFomatUtils.formatFloat((order.getSummoney() - order.getDisfeeamt())));// 商品总价
		tv2.setText("配送费用：" + NumberFomatUtils.formatFloat(order.getDisfeeamt()));
		// Points due is the full sum including delivery, so the 120 from the example above.
		tv4.setText("应付积分：" + NumberFomatUtils.formatFloat((order.getSummoney())));// 积分支付
	}

	/**
	 * 初始化界面上的view
	 */
	protected void initViews() {
		hdt0.setText("订单状态:", order.getStatus());
		hdt1.setText("订单编号:", order.getTotalorder());
		hdt3.setText("联系电话:", order.getMobilephone());
		hdt4.setText("收货地址:", order.getAddress());
		hdt5.setText("订单时间:", order.getAppdate());
		// Only the codes S1 (door delivery) and S2 (pickup) set a label; any other code leaves the
		// shipping row unchanged.
		if (order.getShipmet().equals("S1")) {
			hdt6.setText("配送方式:", "送货上门");
		} else if (order.getShipmet().equals("S2")) {
			hdt6.setText("配送方式:", "上门取货");
		}
		hdt7.setText("兑换方式:", "积分兑换");
		hdt8.setText("送达时间:", order.getDisfeeamttime());
		tvMemo.setText(order.getBz());
		// The rider row is filled only for a non-empty name, but the dial listener below is
		// attached either way and uses whatever phone value the order holds.
		if(!order.getRiderMemname().equals("")){
			hdt9.setText("配送员:", order.getRiderMemname()+"  "+order.getRiderPhone());
		}
		hdt9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.dialNumber(OrderDetailActivity.this,order.getRiderPhone());
			}
		});
		setGoodList();
		// Only the exact status text for "unpaid" shows the pay bar; any other status hides it,
		// including after a refresh that follows a payment.
		if((order.getStatus()).equals("未支付")){
			aq.find(R.id.ll_bottom).visible();
			btn_ok.setText("确认支付");
			aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The full order sum, delivery included, is sent as the amount, converted
						// to a string.
						check(docno, String.valueOf(order.getSummoney()));
				}
			});
		}else{
			aq.find(R.id.ll_bottom).gone();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// There are no message cases, so this returns false and the Handler's own handleMessage
		// runs.
		switch (msg.what) {
		}
		return false;
	}

	/**
	 * 设置商品列表
	 */
	private void setGoodList() {
		ArrayList<Order.GoodArray> list = order.getGoodarray();
		slv3.setAdapter(new OrderDetailGoodAdapter(this, list));
	}

	/**
	 * 积分支付
	 */
	private void check(final String docno ,String money ){
		// Validates the payment before any password is asked for; a successful check opens the
		// password popup, and a failure reloads the order instead.
		Global.paycheck(this, docno, money,"", "Y",
                new MStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        islock = false;
                        request();
                    }
                    @Override
                    public void onResponse(JSONObject obj) {
                        // The popup and keyboard open only once the check has succeeded.
                        showPopupWindow(docno);
                        showSoftInput();
                        islock = false;
                    }
                });
	}
	
	/**
	 * 支付
	 * 
	 * @param pwd
	 * @param docno
	 */
	private void nbPay(String pwd, String docno) {
		// Submits the entered password for this order; nothing is shown when the call fails.
		Global.shopbalancepay(this, pwd, docno, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject jobj) {
				showToast("支付成功");
				// Reloading redraws the status and hides the pay bar once the order is no longer
				// unpaid.
				request();
			}
		});
	}

	/**
	 * 拉起一个支付密码输入框
	 */
	private void showPopupWindow(final String doc) {
		final TextView save = (TextView) popupView.findViewById(R.id.save);
		final TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
		// Window settings are applied once, on creation; later calls reuse the same window.
		if (pw == null) {
			pw = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new ColorDrawable());
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Skipped when the popup is already open, so the mask never fades in twice.
		if (!pw.isShowing()) {
			pw.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
			performAnimation(true);
		}
		// Listeners are set again on every call, so the save button always pays the document
		// passed in this time; closing the popup clears the password.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				performAnimation(false);
				pwd.setText("");
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = pwd.getText().toString();
				// An empty password keeps the popup open and shows a prompt instead of paying.
				if (password.equals("")) {
					showToast("请输入密码");
				} else {
					// 支付
					nbPay(password, doc);
					// The popup is closed right after the payment request is sent, without waiting
					// for its result; closing it also clears the password field.
					if (pw != null) {
						pw.dismiss();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				}
			}
		});
	}

	/**
	 * 遮罩层渐显/渐隐动画
	 * 
	 * @param isAppear
	 *            true:出现 false:隐藏
	 */
	private void performAnimation(boolean isAppear) {
		// Both branches post the fade to a Handler on the current thread's looper, so it runs
		// after the popup has been shown or closed; each fade lasts 300 ms.
		if (isAppear) {
			new Handler().post(new Runnable() {
				public void run() {
					Animation a = new AlphaAnimation(0, 1);
					a.setDuration(300);
					ivMask.setAnimation(a);
					ivMask.setVisibility(View.VISIBLE);
					a.start();
				}
			});
		} else {
			new Handler().post(new Runnable() {
				public void run() {
					Animation a = new AlphaAnimation(1, 0);
					a.setDuration(300);
					ivMask.setAnimation(a);
					ivMask.setVisibility(View.GONE);
					a.start();
				}
			});
		}
	}
}
