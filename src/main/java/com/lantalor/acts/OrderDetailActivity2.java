/*
 * Shows the details of one order whose number arrives as the "docno" intent extra, and offers the
 * actions the server lists for it. onCreate binds views and calls request, whose callback stores
 * the parsed Order in a field and sends message 0 so handleMessage fills the labels, goods list
 * and action buttons. A button with a known command calls one of the listener methods, which send
 * the command to the server and then either finish the screen or call request again to redraw it.
 * Paying runs a chain of calls: check, then ifSetPwd, then nbPay or setPassword. The order field
 * is shared by all these steps and stays null until the first response arrives.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.HorizontalDetailTextView;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.KDWebViewActivity;
import com.fenrizo.ui.StaticListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.SetPayPasswordHtml5Activity;
import com.lantalor.adapter.OrderDetailGoodAdapter2;
import com.lantalor.adapter.OrderHPAdapter;
import com.lantalor.entities.Order;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so a network callback can hand the screen update to
 * handleMessage with message code 0.
 */
public class OrderDetailActivity2 extends BaseActivity implements Handler.Callback, OrderHPAdapter.OrderListener {

	private ImageTextView itv2;
	private LayoutInflater li;
	private TextView tvb2, tvb3, tvb4, tvMemo;
	private EditText pwd;
	private PopupWindow pw;
	private View popupView;
	private Order order;
	/**
	 * One params object is shared by every action button: wrap-content width, 30dp height and 5dp
	 * side margins, converted to pixels once in onCreate.
	 */
	private android.widget.LinearLayout.LayoutParams lp2;
	private LinearLayout btnContainer;
	private ImageView ivMask;
	private HorizontalDetailTextView hdt0, hdt1, hdt2, hdt3, hdt4, hdt5, hdt6,
			hdt7, hdt8, hdt9;

	/**
	 * Points to the most recently created screen; it is set at the end of onCreate and cleared in
	 * onDestroy only if it still points here.
	 */
	public static OrderDetailActivity2 instance;
	private StaticListView slv3;
	private Handler handler;

	/**
	 * Starts as the intent's order number; onOrderPay overwrites it with the tapped order's
	 * number, and ifSetPwd reads it when paying.
	 */
	private String docno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail2);
		// Created in onCreate on the main thread, so messages sent to it are handled on the main
		// thread.
		handler = new Handler(this);
		lp2 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 30f));
		lp2.setMargins(DensityUtil.dip2px(this, 5),
				0, DensityUtil.dip2px(this, 5), 0);
		docno = getIntent().getStringExtra("docno");
		initTitlebar();
		// The request is asynchronous, so the views are filled later, when message 0 arrives.
		request();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A closed screen is let go, unless a newer one has taken its place.
		if (instance == this) {
			instance = null;
		}
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("订单详情");

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 弹出框
		itv2 = (ImageTextView) findViewById(R.id.itv_2);
		li = LayoutInflater.from(this);
		// The popup layout is inflated once with no parent and reused by the PopupWindow that
		// showPopupWindow builds later.
		popupView = li.inflate(R.layout.popwindow_nbpay, null);
		pwd = (EditText) popupView.findViewById(R.id.pwd);

		ivMask = (ImageView) findViewById(R.id.ivmask);
		tvb2 = (TextView) findViewById(R.id.tv_b2);
		tvb3 = (TextView) findViewById(R.id.tv_b3);
		tvb4 = (TextView) findViewById(R.id.tv_b4);
		tvMemo = (TextView) findViewById(R.id.et_memo);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btncontainter);
		slv3 = (StaticListView) findViewById(R.id.slv_3);
		hdt0 = (HorizontalDetailTextView) findViewById(R.id.hdt0);
		hdt1 = (HorizontalDetailTextView) findViewById(R.id.hdt1);
		hdt2 = (HorizontalDetailTextView) findViewById(R.id.hdt2);
		hdt3 = (HorizontalDetailTextView) findViewById(R.id.hdt3);
		hdt4 = (HorizontalDetailTextView) findViewById(R.id.hdt4);
		hdt5 = (HorizontalDetailTextView) findViewById(R.id.hdt5);
		hdt6 = (HorizontalDetailTextView) findViewById(R.id.hdt6);
		hdt7 = (HorizontalDetailTextView) findViewById(R.id.hdt7);
		hdt8 = (HorizontalDetailTextView) findViewById(R.id.hdt8);
		hdt9 = (HorizontalDetailTextView) findViewById(R.id.hdt9);
	}

	/**
	 * 我的订单详情
	 */

	public void request() {

		Global.myOrderListDetail(this, true, docno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jArr;
				try {
					jArr = response.getJSONArray("data");
					// Only the first element of "data" is read. An empty array throws
					// JSONException, which is caught, so message 0 is never sent and a toast
					// says the detail could not be loaded.
					String result = jArr.getString(0);
					// Parses the first "data" element into the shared order field before message 0
					// is sent, since handleMessage reads that field.
					order = JsonUtils.parse2Obj(result, Order.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("订单详情加载失败");
				}
			}
		});

	}

	/**
	 * Only code 0 is used, and it expects order to be set already; returning false lets the
	 * Handler's own handleMessage run too, which does nothing for a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			hdt0.setText("订单状态:", order.getStatus());
			hdt1.setText("订单编号:", order.getDocno());
			hdt2.setText("联系人:", order.getName());
			hdt3.setText("联系电话:", order.getMobilephone());
			hdt4.setText("收货地址:", order.getAddress());
			hdt5.setText("订单时间:", order.getAppdate());
			aq.find(R.id.shopname).text(order.getShopname());
			hdt6.setText("配送方式:", "送货上门");
			
			// 1现金积分消费 2赠送积分兑换
			if(order.getSop_type().equals("1")){
				hdt7.setText("消费方式:", "现金积分消费");
			}else if(order.getSop_type().equals("2")){
				hdt7.setText("兑换方式:", "赠送积分兑换");
			}else{
				hdt7.setVisibility(View.GONE);
			}
			
			tvMemo.setText(order.getBz());

			// 加载商品列表
			setGoodList();
			
			//加载按钮
			addBtns(btnContainer, order, 0);
			
			tvb3.setText("商品总价：" + NumberFomatUtils.formatFloat(order.getMoney()));
			tvb2.setText("减免积分：" + NumberFomatUtils.formatFloat(order.getRemoney()));
			tvb4.setText("消耗积分：" + NumberFomatUtils.formatFloat(order.getYfmoney()));
			
			// An empty waybill number hides the row and leaves itv2 as it was; a non-empty one
			// shows it and makes itv2 a tracking button.
			if(!order.getNumber().equals("")){
				hdt8.setVisibility(View.VISIBLE);
				hdt8.setText("运单编号:", order.getNumber());
				itv2.setText("查看物流");
				
				itv2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With no courier code the tracking page is looked up by number alone;
						// otherwise the code is sent as the type along with the number, and both
						// open in KDWebViewActivity.
						if(order.getCodeType().equals("")){
							goTo(KDWebViewActivity.class, new Intent()
									.putExtra("title", "物流详情")
									.putExtra("url", "http://m.kuaidi100.com/ucdaohang/result.jsp?nu="+order.getNumber()));
						}else{
							goTo(KDWebViewActivity.class, new Intent()
									.putExtra("title", "物流详情")
									.putExtra("url", "https://m.kuaidi100.com/index_all.html?type="+order.getCodeType()+"&postid="+order.getNumber()));
						}
						
					}
				});
				
			}else{
				hdt8.setVisibility(View.GONE);
			}
			
			// Only "Y" means an invoice is needed; every other value shows that none is needed.
			if(order.getBill().equals("Y")){
				hdt9.setText("发票服务:","需要发票");
			}else{
				hdt9.setText("发票服务:","不需要发票");
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 加载商品列表
	 */

	private void setGoodList() {

		ArrayList<Order.GoodArray> list = order.getGoodarray();
		// A new adapter is set on each refresh, so the list always matches the latest order.
		slv3.setAdapter(new OrderDetailGoodAdapter2(this, list));
	}

	/**
	 * 订单支付付款前检测订单
	 */

	private void check(final String docno, String money) {
		Global.currentDocno = docno;
		Global.currentPage = 2;
		// Success moves on to ifSetPwd; failure calls request, so the screen shows the order as
		// the server now has it.
		Global.paycheckhp(this, docno, money, "",
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						request();
					}

					@Override
					public void onResponse(JSONObject response) {
						ifSetPwd();
					}
				});
	}

	// 弹出popwindows
	private void showPopupWindow(String doc) {

		TextView save = (TextView) popupView.findViewById(R.id.save);
		TextView cancel = (TextView) popupView.findViewById(R.id.cancel);

		// The window is built once and reused; focusable true lets pwd take keyboard input, and a
		// background is set so a touch outside dismisses it.
		if (pw == null) {
			pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new ColorDrawable());
			pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		if (!pw.isShowing()) {
			pw.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
			performAnimation(true);
		}

		// The listeners are set again on every call, replacing the earlier ones; dismissing fades
		// the mask out and clears the password field.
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
				// An empty password keeps the popup open with a hint; any other text just closes
				// it, which runs the dismiss listener.
				if (pwd.getText().toString().equals("")) {
					showToast("请输入密码");
				} else {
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
	 * 转到支付页面
	 */

	private void nbPay(String pwd, String docno) {

		// The server replies with an href, which opens for result with request code 100 so
		// onActivityResult can reload the order afterwards.
		Global.shopbalancepayhp(this, pwd, docno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String href = response.getString("href");
					goToForResult(SetPayPasswordHtml5Activity.class,
							new Intent().putExtra("url", href), 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void ifSetPwd() {
		Global.ifSetPwd(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String status = response.getString("status");
					// Status "1" goes straight to nbPay with an empty password; any other status
					// shows a hint and fetches the page for setting a pay password.
					if (status.equals("1")) {
						nbPay("", docno);
					} else {
						showToast(R.string.paypwd_6);
						setPassword();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置支付密码
	 */

	private void setPassword() {

		Global.setPassword(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				String url;
				try {
					url = response.getString("href");
					// This page opens without a request code, so returning from it does not reload
					// the order.
					goTo(SetPayPasswordHtml5Activity.class, new Intent().putExtra("url", url));
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The order reloads only when the returned result code is 100; any other result leaves the
		// screen unchanged.
		if (resultCode == 100) {
			request();
		}
	}

	/**
	 * Each branch posts to a new Handler, so the fade starts after the current call returns; the
	 * mask fades from 0 to 1 over 300 ms to appear and from 1 to 0 when it is set to GONE.
	 */
	private void performAnimation(final boolean isAppear) {
		if (isAppear) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(300);
					ivMask.setAnimation(alphaAnimation);
					ivMask.setVisibility(View.VISIBLE);
					alphaAnimation.start();
				}
			});
		} else {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(300);
					ivMask.setAnimation(alphaAnimation);
					ivMask.setVisibility(View.GONE);
					alphaAnimation.start();
				}
			});
		}
	}

	private void addBtns(final LinearLayout llc, final Order order,
			final int position) {
		// Old buttons are removed first so a reload does not add duplicates; then one button is
		// added per candoarray entry, in the server's order, and a null array leaves the row
		// empty.
		llc.removeAllViews();
		ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
		if (candoarray != null) {
			for (int i = 0; i < candoarray.size(); i++) {
				final Order.CanDoArray cda = candoarray.get(i);
				Button btn = (Button) LayoutInflater.from(this).inflate(
						R.layout.btn_myorder, null);
				btn.setLayoutParams(lp2);
				btn.setText(cda.getCandoname());
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						final String command = cda.getCando();
						// The four plain commands call the listener method of matching name;
						// "chargeback" first asks in a ConfirmDialog and on yes goes through
						// onOrderCancel with the same command, and any other command does nothing.
						if ("paycheck".equals(command)) {
							onOrderPay(command, order.getDocno(), position);
						} else if ("docnodelete".equals(command)) {
							onOrderDel(command, order.getDocno(), position);
						} else if ("docnoarrive".equals(command)) {
							onOrderArrive(command, order.getDocno(), position);
						} else if ("docnocancel".equals(command)) {
							onOrderCancel(command, order.getDocno(), position);
						} else if ("chargeback".equals(command)) {
							ConfirmDialog dialog = new ConfirmDialog(
									OrderDetailActivity2.this, "确定"
											+ cda.getCandoname() + "吗？",
									new MDialogListener() {

										@Override
										public void onYes() {
											// 退单
											onOrderCancel(command,
													order.getDocno(),
													position);
										}

										@Override
										public void onNO() {

										}
									});
							dialog.show();
						}
					}
				});
				llc.addView(btn);
			}
		}
	}

	@Override
	public void onOrderDel(final String command, String orderno, int position) {
		// On a reply the server's msg is shown and the screen closes instead of reloading; a reply
		// without "msg" is only logged.
		Global.doOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					OrderDetailActivity2.this.showToast(response.getString("msg"));
					OrderDetailActivity2.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onOrderCancel(final String command, String orderno, int position) {
		// On a reply the server's msg is shown and request reloads the order, which also rebuilds
		// the buttons for its new state.
		Global.doOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					OrderDetailActivity2.this.showToast(response.getString("msg"));
					OrderDetailActivity2.this.request();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onChargeBack(final String command, String orderno, int position) {
		// Works like onOrderCancel, showing msg and reloading; addBtns sends "chargeback" through
		// onOrderCancel, not through this method.
		Global.doOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					OrderDetailActivity2.this.showToast(response.getString("msg"));
					OrderDetailActivity2.this.request();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onOrderPay(String command, String orderno, int position) {
		// Switching docno to the tapped order makes ifSetPwd pay that order; the amount sent is
		// the loaded order's money as a string.
		docno = orderno;
		// paycheck
		check(docno, String.valueOf(order.getMoney()));
	}
	@Override
	public void onOrderArrive(final String command, String orderno, int position) {
		// Sends the command, then shows the server's msg and reloads, as onOrderCancel does.
		Global.doOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					OrderDetailActivity2.this.showToast(response.getString("msg"));
					OrderDetailActivity2.this.request();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
