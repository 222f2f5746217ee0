/*
 * Drives an order-confirmation screen: goods, shop id and purchase type come from the launching
 * intent, the shop's amounts for those goods are fetched, and the totals are shown before coupons
 * are loaded. Network callbacks only post message codes, and handleMessage turns them into view
 * updates: 2 after the first amount fetch (which then triggers the coupon fetch), 3 after a coupon
 * is chosen, and 0 or 1 for coupon availability. The user picks an address, a coupon and an
 * invoice choice. submit() then sends the order using the totals cached by the amount fetch.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.ChooseAddressActivity2;
import com.lantalor.activities.CouponsChooseActivity;
import com.lantalor.adapter.OrderGoodAdapter;
import com.lantalor.entities.Coupon;
import com.lantalor.entities.Good;
import com.lantalor.entities.MyAddress;
import com.lantalor.entities.ShopamtInfo;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity2 extends BaseActivity implements Handler.Callback {
	private TextView tvb1, tvb2,tvb3, tvb4, tvb5, tvb6;
	private StaticListView slv3;
	private Handler handler;
	private Intent intent;
	private ArrayList<Good> list;
	private ShopamtInfo shopamtInfo;
	private MyAddress address;// 地址信息
	private String isNeedDeliverFee = "Y";// 是否有配送费
	/**
	 * Set before the order request and cleared on error, so repeated taps on the confirm button
	 * cannot send a second order while one is pending.
	 */
	private boolean islock;// 是否锁定
	private int totalNum;// 商品总数量
	private String couponId = "";// 优惠券id
	private String shopId = "";// 店铺id
	private String sop_type = "";// 1:现金+积分购买商品，2:赠送积分兑换商品
	/**
	 * Null until message 2 or 3 has been handled, since it is copied from shopamtInfo.getMoney()
	 * there; submit() sends it as the order total.
	 */
	private String totalPrice;
	private String curtamt;//优惠了积分数
	private ArrayList<Coupon> list_coupon = new ArrayList<>();
	private CheckBox cb;
	/**
	 * "Y" or "N", set by the invoice choices and sent with the order.
	 */
	private String bill = "N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order2);
		handler = new Handler(this);
		intent = getIntent();
		// Order matters: initViews reads shopId and sop_type, and initTitlebar loads the goods
		// list. getGoodList needs both, and restoreSavedVariables needs shopId for the address
		// request.
		initViews();
		initTitlebar();
		getGoodList();
		restoreSavedVariables(intent);
	}

	/**
	 * Reads back the extras written by keepSavedVariables; when no address was carried over, the
	 * address list is requested from the server instead.
	 */
	private void restoreSavedVariables(Intent intent) {
		address = (MyAddress) intent.getSerializableExtra("address");
		isNeedDeliverFee = intent.getStringExtra("isNeedDeliverFee");
		String bz=intent.getStringExtra("bz");
		// address comes back from the intent after the user went to modify the cart and reopened this
		// screen.
		if (address != null) {
			aq.find(R.id.tv_name).text(address.getContact());
			aq.find(R.id.tv_tel).visible().text(address.getTelno());
			aq.find(R.id.tv_address).text(address.getAddress() + address.getAddressno());
		} else {
			requestAddress(false, shopId);
		}
		if (bz!=null) {
			aq.find(R.id.et_memo).text(bz);
		}
	}

	/**
	 * Writes into the same intent that the modify button returns with result 911, so the caller
	 * can hand these values back when reopening the screen.
	 */
	private void keepSavedVariables(Intent intent) {
		intent.putExtra("isNeedDeliverFee", isNeedDeliverFee);
		intent.putExtra("address", address);
		intent.putExtra("bz", aq.find(R.id.et_memo).getText().toString());
	}

	private void requestAddress(boolean isNeedLoading, String shop) {
		Global.addresslist(this, isNeedLoading, shop, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					ArrayList<MyAddress> templist = JsonUtils.myAddress(str);
					if (templist != null && templist.size() > 0) {
						// Takes the last address in the returned list as the default.
						address = templist.get(templist.size() - 1);
						if (address != null) {
							aq.find(R.id.tv_name).text(address.getContact());
							aq.find(R.id.tv_tel).visible().text(address.getTelno());
							aq.find(R.id.tv_address).text(address.getAddress() + address.getAddressno());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	private void submit() {
		if (!islock) {
			if (address == null) {
				showToast("请选择地址");
			} else {
				islock = true;

				// Sends the address sequence, the trimmed memo, the cached total, the encoded
				// goods string, the coupon id, the invoice flag and the cached discount.
				Global.makesureord(this, true, address.getAddseq(), aq.find(R.id.et_memo).getText().toString().trim(), totalPrice, getGoodsParams(), "S1", "P0", "", "", couponId,bill,curtamt,
						new MStringCallback() {

							@Override
							public void onResponse(JSONObject response) {

								// Sums the ordered quantities so they can be subtracted from the
								// stored cart unread count, e.g. unread 5 with goods of 2 and 1
								// leaves 2.
								for (Good g : list) {
									totalNum += g.getNum();
								}
								// 从购物车未读数中扣除已下单的商品数量
								SharedPreferencesUtils.keepCartUnread(OrderActivity2.this,
										SharedPreferencesUtils.readCartUnread(OrderActivity2.this) - totalNum);
								// On success islock stays true because the activity finishes right
								// after opening the order list with result 2.
								try {
									String msg = response.getString("msg");
									showToast(msg);
									goTo(OrderListActivity2.class);
									setResult(2);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
									islock = false;
									finish();
								}
							}

							@Override
							public void onError(Call call, Exception e) {
								islock = false;
							}
						});

			}

		}
	}

	private void getGoodList() {
		getShopamtInfo(true);

		// The amount request is asynchronous, so the adapter is attached at once with the list
		// taken from the intent.
		slv3.setAdapter(new OrderGoodAdapter(OrderActivity2.this, list));

	}

	/**
	 * Encodes goods as parent!num joined by @, e.g. parents A (2) and B (1) give "A!2@B!1"; the
	 * substring drops the trailing @. A null or empty list returns "" and shows a toast.
	 */
	private String getGoodsParams() {
		if (list == null || list.size() == 0) {
			showToast("无商品");
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (Good g : list) {
				sb.append(g.getParent()).append("!").append(g.getNum()).append("@");
			}
			return sb.substring(0, sb.length() - 1);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent; nothing on screen is re-read from it.
		this.intent = intent;
	};

	private void initViews() {
		// The modify link appears only when the screen was not opened as buy-now.
		if (!intent.getBooleanExtra("isbuynow", false)) {
			aq.find(R.id.tv_modify).visible().clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keepSavedVariables(intent);
					setResult(911, intent);
					finish();
				}
			});
		}
		shopId = intent.getStringExtra("shopId");
		sop_type = intent.getStringExtra("sop_type");
		// sop_type must be present in the intent for this call; values other than "1" and "2"
		// leave the labels as laid out.
		if (sop_type.equals("1")) {
			aq.find(R.id.tv_a3).text("消费方式");
			aq.find(R.id.tv_pay).text("现金积分消费");
		} else if (sop_type.equals("2")) {
			aq.find(R.id.tv_a3).text("兑换方式");
			aq.find(R.id.tv_pay).text("赠送积分兑换");
		}

		tvb1 = (TextView) findViewById(R.id.tv_b1);
		tvb2 = (TextView) findViewById(R.id.tv_b2);
		tvb3 = (TextView) findViewById(R.id.tv_b3);
		tvb4 = (TextView) findViewById(R.id.tv_b4);
		tvb5 = (TextView) findViewById(R.id.tv_b5);
		tvb6 = (TextView) findViewById(R.id.tv_b6);
		slv3 = (StaticListView) findViewById(R.id.slv_3);
		cb = (CheckBox) findViewById(R.id.cb);
		// All three address rows open the chooser with request code 1, whose RESULT_OK reply
		// onActivityResult reads as an address.
		aq.find(R.id.rl_name).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);

			}
		});
		aq.find(R.id.rl_name2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);

			}
		});
		aq.find(R.id.rl_name3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);

			}
		});
		aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});
		// The row toggles the checkbox, and the checkbox listener shows or hides the invoice
		// panel.
		aq.find(R.id.rl_bill).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aq.find(R.id.ll_bill).visibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
		// Choosing an invoice option also flips the checkbox, which closes the panel it was picked
		// from, and records the flag.
		aq.find(R.id.tv_billY).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
				aq.find(R.id.tv_bill).text("需要发票");
				bill="Y";
			}
		});
		aq.find(R.id.tv_billN).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
				aq.find(R.id.tv_bill).text("不需要发票");
				bill="N";
			}
		});

	}

	/**
	 * 获取某个店铺的金额信息
	 * 
	 * @param ifShow
	 */
	private void getShopamtInfo(final boolean ifShow) {

		// ifShow picks message 2 on the first load (which also fetches coupons) or 3 after a
		// coupon change (which shows the discount in the coupon row); request errors are ignored.
		Global.shopamtinfo2(this, shopId, getGoodsParams(), couponId, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					shopamtInfo = JsonUtils.parse2Obj(str, ShopamtInfo.class);
					if (ifShow) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});

	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("订单确认");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		// The goods list is loaded here, so initTitlebar must run before getGoodList encodes it.
		list = (ArrayList<Good>) intent.getSerializableExtra("list");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply is read as an address choice, whatever the request code. The coupon
		// reply with code 100 is handled only when its result code is not RESULT_OK and data is
		// present.
		if (resultCode == RESULT_OK) {
			address = (MyAddress) data.getSerializableExtra("address");
			if (address != null) {
				aq.find(R.id.tv_name).text(address.getContact());
				aq.find(R.id.tv_tel).visible().text(address.getTelno());
				aq.find(R.id.tv_address).text(address.getAddress() + address.getAddressno());
			}
		} else if (data != null && requestCode == 100) {
			couponId = data.getStringExtra("id");
			// Re-fetches the amounts with the new coupon so totals reflect the discount.
			getShopamtInfo(false);
		}
	}

	/**
	 * 获取优惠券
	 * 
	 * @param isNeedLoading
	 * @param money
	 * @param type
	 * @param page
	 */
	private void getCoupon(boolean isNeedLoading, String money, String type, int page) {
		// An empty coupon list or unparsable data posts 0 ("no coupons"), and a non-empty one
		// posts 1; request errors post nothing.
		Global.ssCollection2(this, isNeedLoading, "1", type, money, page, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					list_coupon = JsonUtils.getCoupon(str);
					if (list_coupon.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the thread that created the handler, which is the UI thread here; it returns
		// false for every code.
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_yhq).text("无可用优惠券");
			break;
		case 1:
			aq.find(R.id.tv_yhq).text("请选择优惠券");
			// The coupon row becomes clickable only once coupons are found; it passes the order
			// amount and type to the chooser under request code 100.
			aq.find(R.id.rl_yhq).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToForResult(CouponsChooseActivity.class,
							new Intent().putExtra("money", shopamtInfo.getOrderamt()).putExtra("type", shopamtInfo.getType()), 100);

				}
			});
			break;
		case 2:
			tvb2.setText("商品总价："+shopamtInfo.getOrderamt());
			tvb4.setText("减免积分："+ shopamtInfo.getCurtamt());
			tvb6.setText("消耗积分："+shopamtInfo.getMoney());
			// Cached for submit(), which reads both values when sending the order.
			totalPrice= shopamtInfo.getMoney();
			curtamt=shopamtInfo.getCurtamt();
			getCoupon(false, shopamtInfo.getOrderamt(), shopamtInfo.getType(), 1);
			break;
		case 3:
			tvb2.setText("商品总价："+shopamtInfo.getOrderamt());
			tvb4.setText("减免积分："+ shopamtInfo.getCurtamt());
			tvb6.setText("消耗积分："+shopamtInfo.getMoney());
			totalPrice= shopamtInfo.getMoney();
			curtamt=shopamtInfo.getCurtamt();
			// After a coupon change the coupon row shows the reduced points amount instead of the
			// prompt.
			aq.find(R.id.tv_yhq).text(shopamtInfo.getCurtamt());
			break;
		default:
			break;
		}
		return false;
	}

}
