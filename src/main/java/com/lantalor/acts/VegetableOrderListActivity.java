/*
 * Lists the user's orders page by page in a pull-to-refresh list and runs order actions from each
 * row. request loads a page through Global.hcOrderList. Its callback appends rows to list,
 * clearing it first when ifNeedClean is set, and posts message 0 or 1 to handleMessage, which
 * toggles the empty label and creates or refreshes the adapter. Delete removes the row locally,
 * while cancel, charge-back, arrival and payment reload from page 1. Paying goes through two
 * popups in order, an amount confirmation (pw2) and then a password prompt (pw), with ivMask
 * fading in behind each and out when it closes.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.NiceChooser2;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.HcBaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import com.lantalor.adapter.OrderHCAdapter;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 净菜订单列表
 */
public class VegetableOrderListActivity extends HcBaseActivity implements
		Handler.Callback, XListView.IXListViewListener, OrderHCAdapter.OrderListener {

	private XListView lv;
	private OrderHCAdapter adapter;
	private ArrayList<Order> list = new ArrayList<Order>();
	/**
	 * Last page requested; onLoadMore raises it before calling request, and request's error path
	 * can lower it again.
	 */
	private int page = 1;
	/**
	 * Set before a reload from page 1 so the next successful response clears list before
	 * appending.
	 */
	private boolean ifNeedClean = false;
	private EditText pwd;
	private LayoutInflater li;
	/**
	 * Password popup layout, inflated once in initTitlebar and reused by pw every time, so pwd
	 * keeps its text until pw's dismiss listener clears it.
	 */
	private View popupView;
	private PopupWindow pw;
	/**
	 * Amount confirmation popup, built anew on each orderConfirm call.
	 */
	private PopupWindow pw2;
	private OrderInfo orderInfo;
	/**
	 * Posts back to handleMessage: what 0 shows the empty label, 1 hides it, 12 opens the pay-way
	 * chooser.
	 */
	private Handler handler;
	private static final int SDK_PAY_FLAG = 1;
	private ImageView ivMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetablelist0);
		initTitlebar();
		initViews();
		// Only this first load passes true for the loading indicator; refresh and load-more pass
		// false.
		request(true, page);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(false, page);
	}

	@Override
	public void onRefresh() {
		// Rows stay on screen until the page-1 response arrives, because onResponse does the
		// clearing.
		ifNeedClean = true;
		page = 1;
		request(false, page);
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的订单");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The password popup content is built here so pwd exists before any pay flow runs.
		li = LayoutInflater.from(this);
		popupView = li.inflate(R.layout.popwindow_nbpay, null);
		pwd = (EditText) popupView.findViewById(R.id.pwd);
		ivMask=(ImageView) findViewById(R.id.ivmask);
	}

	protected void initViews() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is reduced by one to index list, so position 1 opens
				// list.get(0).
				goTo(VegetableOrderDetailActivity.class,
						new Intent().putExtra("order",
								list.get(position - 1)));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A row is removed only for RESULT_OK with isfav explicitly false and a position other
		// than -1; a missing isfav extra counts as true and changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			boolean isFav = data.getBooleanExtra("isfav", true);
			if (!isFav) {
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					list.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The page parameter shadows the field, so each callback works with the page this call asked
	 * for even if the field changes before the reply.
	 */
	private void request(final boolean isNeedLoading, final int page) {
		Global.hcOrderList(this, isNeedLoading, page, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// A failed load-more gives its page back, and a failed refresh keeps the rows shown.
				if (page > 1) {
					VegetableOrderListActivity.this.page = page - 1;
				} else {
					ifNeedClean = false;
				}
				lv.stopRefresh();
				lv.stopLoadMore();
				// handleMessage still runs on failure, so the empty label matches whether any rows
				// remain.
				handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
			}

			@Override
			public void onResponse(JSONObject response) {
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					ArrayList<Order> list_temp = JsonUtils
							.parse2OrderList(str);
					// A page of 15 or more rows leaves pull-to-load on; fewer turns it off, e.g. 9
					// rows means no further load-more until a refresh turns it back on.
					if (list_temp.size() >= 15 && !str.equals("")) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}
					list.addAll(list_temp);
					// An empty result with nothing already shown sends 0 and returns early, and
					// the finally block still stops both indicators.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
					e.printStackTrace();
				} finally {
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		case 12:
			new NiceChooser2(this, new NiceChooser2.IChooser() {

				@Override
				public ArrayList<OrderInfo.PayWay> setOptionList() {
					return filterList();
				}

				@Override
				public void onChoosed(int index, OrderInfo.PayWay obj) {

				}

			}).show();
			break;
		}
		// Runs after every message, so the adapter is created on the first result whether or not
		// rows arrived, and later results only notify it.
		if (adapter == null) {
			adapter = new OrderHCAdapter(this, list, this);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	/**
	 * Copies orderInfo's payment ways one by one into a new list that the chooser gets.
	 */
	private ArrayList<OrderInfo.PayWay> filterList() {
		ArrayList<OrderInfo.PayWay> list = new ArrayList<OrderInfo.PayWay>();
		for (OrderInfo.PayWay p : orderInfo.getPaymentarray()) {
			list.add(p);
		}
		return list;
	}

	@Override
	public void onOrderDel(String command, final String orderno, final int position) {
		// Deletion updates list in place without reloading; a failed request leaves the row
		// untouched.
		Global.hcdoOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					// Found by its number: an earlier delete may have moved the row since the tap.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getDocno().equals(orderno)) {
							list.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onOrderCancel(String command, String orderno, int position) {
		// Cancel reloads from page 1 after the reply, so the rows show the status the server now
		// reports.
		Global.hcdoOrder(this, true, command, orderno, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					ifNeedClean = true;
					page = 1;
					request(false, page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onChargeBack(String command, String orderno, int position) {
		// Same reload as cancel: the next response clears list and page 1 is requested.
		Global.hcdoOrder(this, true, command, orderno, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					ifNeedClean = true;
					page = 1;
					request(false, page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onOrderPay(String money, final String orderno, int position) {
		// Payment first asks the user to confirm the amount; the password step is reached only
		// through that popup's OK button.
		orderConfirm(money, orderno);
	}

	@Override
	public void onOrderArrive(String command, String orderno, int position) {
		Global.hcdoOrder(this, true, command, orderno, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					ifNeedClean = true;
					page = 1;
					request(false, page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void orderConfirm(String money, final String docno) {
		// Builds a fresh bottom popup that shows money exactly as the adapter passed it.
		View v = LayoutInflater.from(aq.getContext()).inflate(
				R.layout.layout_payinfo, null);
		TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
		ImageView iv_cancel = (ImageView) v.findViewById(R.id.cancel);
		Button ok = (Button) v.findViewById(R.id.ok);
		tv_money.setText(money);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw2 != null) {
					pw2.dismiss();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pw2 is dismissed before pw opens, so the mask fade-out and fade-in are posted in
				// that order and the mask ends up visible.
				pw2.dismiss();
				showPopupWindow(docno);
				showSoftInput();
			}
		});
		pw2 = new PopupWindow(v, LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT, true);
		// Outside touches dismiss the popup, which also needs a background drawable set.
		pw2.setOutsideTouchable(true);
		pw2.setBackgroundDrawable(new BitmapDrawable());
		pw2.setAnimationStyle(R.style.popwin_anim_style);
		if (!pw2.isShowing()) {
			pw2.showAtLocation((View) findViewById(R.id.root),
		            Gravity.BOTTOM, 0, 0);
			performAnimation(true);
		}
		// Fires on cancel, OK or an outside tap alike, fading the mask out.
		pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				performAnimation(false);
			}
		});
	}

	private void showPopupWindow(final String doc) {
		// pw is created once, but its dismiss and button listeners are set again on each call, so
		// save always pays the doc from the latest confirmation.
		TextView save = (TextView) popupView.findViewById(R.id.save);
		TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
		if (pw == null) {
			pw = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
			        LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new ColorDrawable());
			// 最关键的一步：当editText获取输入焦点的时候把输入法顶到pw的上面
			pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (!pw.isShowing()) {
			pw.showAtLocation((View) findViewById(R.id.root),
		            Gravity.CENTER,
		            0,
		            0);
			performAnimation(true);
		}
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				performAnimation(false);
				// Clearing on dismiss means a reopened prompt starts empty whether the user saved,
				// cancelled or tapped outside.
				pwd.setText("");
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = pwd.getText().toString();
				// An empty password keeps the popup open with a toast; any other text, even
				// spaces, is sent.
				if (password.equals("")) {
					showToast("请输入密码");
				} else {
					nbPay(password, doc);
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
	 * Each call posts to a new Handler, so the fade starts after the current event finishes; the
	 * mask fades alpha 0 to 1 over 300 ms on show and 1 to 0 on hide.
	 */
	private void performAnimation(final boolean isAppear){
		if(isAppear){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Animation animation=new AlphaAnimation(0, 1);
					animation.setDuration(300);
					ivMask.setAnimation(animation);
					ivMask.setVisibility(View.VISIBLE);
					animation.start();
				}
			});
		}else{
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Animation animation=new AlphaAnimation(1, 0);
					animation.setDuration(300);
					ivMask.setAnimation(animation);
					ivMask.setVisibility(View.GONE);
					animation.start();
				}
			});
	    }
	}

	private void nbPay(String pwd, final String docno) {
		// The typed password goes through MD5Util.MD5 twice before it is sent with the order
		// number; after a reply the list reloads from page 1.
		Global.hcPayOrder(this, true, MD5Util.MD5(MD5Util.MD5(pwd)), docno,
				new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							String str = response.getString("msg");
							showToast(str);
							ifNeedClean = true;
							page = 1;
							request(false, page);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
