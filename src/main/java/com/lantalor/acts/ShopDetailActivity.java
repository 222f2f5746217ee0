/*
 * Shows one shop's goods in a paged list with pull-to-refresh, plus a cart badge and an
 * add-to-cart animation. initViews sends three requests: goods for page 1, shop details for the
 * title, and the cart total for the badge. Goods responses append to list1 and post message 0 when
 * it is empty or 2 otherwise. handleMessage builds GoodsAdapter once and afterwards only notifies
 * it. Adding a good goes through doCart, whose success raises the stored cart count and runs
 * addAnim. From then on isLock blocks list taps until unlockRunnable or the end of the animation
 * clears it.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.LoginActivity;
import com.lantalor.adapter.GoodsAdapter;
import com.lantalor.entities.Good;
import com.lantalor.entities.ShopDetail;
import com.lantalor.listeners.OnGoodAddListener;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {
	private ShopDetail shopDetail;
	private Handler handler;
	private XListView lv;
	private GoodsAdapter adapter1;
	private ArrayList<Good> list1 = new ArrayList<Good>();
	private String shopId;
	private TextView tvNum;
	private ImageView ivv;
	/**
	 * Set while the add-to-cart animation runs; list taps are ignored until it is cleared.
	 */
	private boolean isLock;
	private int page = 1;
	ArrayList<Good> list1_temp = new ArrayList<Good>();
	/**
	 * Passed as menuid to every goods request; nothing in this class changes it.
	 */
	private String goodType = "";
	private boolean ifNeedClean = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		shopId = getIntent().getStringExtra("shopId");
		initTitlebar();
		initViews();
	}

	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		// The handler must exist before the first request, since every callback posts to it.
		handler = new Handler(ShopDetailActivity.this);
		tvNum = (TextView) findViewById(R.id.tvn);
		ivv = (ImageView) findViewById(R.id.ivv);
		getGoodsList(false, shopId, goodType, page);
		lv = (XListView) findViewById(R.id.lv1);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Login is checked first. A tap from a logged-in user opens the detail only when
				// isLock is clear.
				if (Global.getUserInstance() == null)
					goTo(LoginActivity.class);
				else if (!isLock) {
					// position is one past the list index, so position - 1 picks the tapped good.
					Good good = list1.get(position - 1);
					goTo(GoodDetailForWebActivity.class,
							new Intent()
									.putExtra(
											"mUrl",
											"http://www.market.example/z_html_page/commodity_details/detail_index_first.html?useroid="
													+ Global.getUserInstance()
															.getUseroid()
													+ "&guid="
													+ Global.getUserInstance()
															.getGuid()
													+ "&shop="
													+ shopId
													+ "&parent="
													+ good.getParent()
													+ "&status=S&app=02")
									.putExtra("shopId", shopId));
				}

			}
		});
		ivv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null)
					goTo(LoginActivity.class);
				else
					goTo(CartActivity2.class,
							new Intent().putExtra("shopId", shopId));
			}
		});
		aq.find(R.id.rl_bottom).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bottom bar reuses the cart icon's click handler, including its login check.
				ivv.performClick();
			}
		});
		requestGoodType();
		sumGoodsCar();
	}

	private void requestGoodType() {
		Global.shopDetail(this, shopId, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				// A failed shop-detail request posts message 0, which shows the empty view; the
				// title text is not changed.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					shopDetail = JsonUtils.parse2Obj(str, ShopDetail.class);
					((TextView) findViewById(R.id.titlebar_title))
							.setText(shopDetail.getShopname());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getGoodsList(boolean isNeedloading, String shop,
			String menuid, int page) {
		Global.getGoodsList(this, isNeedloading, shop, menuid, page,
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						// 保留已显示的商品，页码回到已显示的最后一页（每页15条）
						ifNeedClean = false;
						// For example, 16 goods shown give 30 / 15 = 2. With none shown it is 0,
						// and the next load-more asks for page 1.
						ShopDetailActivity.this.page = (list1.size() + 14) / 15;
						lv.stopRefresh();
						lv.stopLoadMore();
						// If goods are already shown, message 2 keeps them and hides the empty
						// view; with none, message 0 shows it.
						handler.sendEmptyMessage(list1.size() == 0 ? 0 : 2);
					}

					@Override
					public void onResponse(JSONObject response) {
						if (ifNeedClean) {
							list1.clear();
							ifNeedClean = false;
						}
						try {
							String str = response.getString("data");
							list1_temp = JsonUtils.parse2GoodList(str);
							// Only a full page of 15 enables load-more; a shorter page is taken as
							// the last one.
							if (list1_temp.size() >= 15 && !str.equals("")) {
								lv.setPullLoadEnable(true);
							} else {
								lv.setPullLoadEnable(false);
							}
							list1.addAll(list1_temp);
							// The return still runs the finally block, so the refresh indicators
							// stop on this path too.
							if (list1 == null || list1.size() == 0) {
								handler.sendEmptyMessage(0);
								return;
							}
							handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						} finally {
							lv.stopRefresh();
							lv.stopLoadMore();
						}
					}
				});

	}

	// 解除列表点击锁定
	private Runnable unlockRunnable = new Runnable() {

		// Posted by addAnim 500 ms after it sets the lock, so the list unlocks on that timer
		// whether or not the animation has ended.
		@Override
		public void run() {
			isLock = false;
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
			aq.find(R.id.tv_empty).visible();
			if (adapter1 != null)
				adapter1.notifyDataSetChanged();
			break;
		case 2:
			aq.find(R.id.tv_empty).gone();
			// Created once. Its add listener sends each tapped good's parent id to doCart.
			if (adapter1 == null) {
				adapter1 = new GoodsAdapter(this, list1,
						new OnGoodAddListener() {

							@Override
							public void onGoodAdd(Good good, View from) {
								doCart(good.getParent(), from);
							}
						});
				lv.setAdapter(adapter1);
			} else {
				adapter1.notifyDataSetChanged();
			}
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		}
		return false;
	}

	private void doCart(String id, final View from) {
		Global.addCard(this, false, id, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				// The stored count is raised by one locally, for example from 3 to 4. The badge
				// shows the new count when the animation ends and calls refreshCart.
				int count = SharedPreferencesUtils.readCartUnread(ShopDetailActivity.this);
				SharedPreferencesUtils.keepCartUnread(ShopDetailActivity.this, count + 1);
				addAnim(from);
			}
		});
	}

	private void addAnim(View from) {
		// Removing the pending unlock first means repeated adds keep the list locked until 500 ms
		// after the latest one.
		handler.removeCallbacks(unlockRunnable);
		isLock = true;
		handler.postDelayed(unlockRunnable, 500);

		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		from.getLocationInWindow(start_location);
		final ImageView buyImg = new ImageView(this);// buyImg是动画的小球图片
		buyImg.setImageResource(R.drawable.circlebg);// 设置buyImg的图片
		// AnimUtils.setAnim gets the ball image, the cart icon view and the start position; the
		// follow-up work happens in onAnimationEnd.
		AnimUtils.setAnim(buyImg, aq.find(R.id.ivv).getView(), start_location,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The handler was made on the UI thread during onCreate, so posting
						// through it runs the shake and badge update there.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Animation shake = AnimationUtils.loadAnimation(
										ShopDetailActivity.this,
										R.anim.car_shake);
								shake.reset();
								// setFillAfter keeps the shake's last frame applied to both the
								// icon and the badge.
								shake.setFillAfter(true);
								ivv.startAnimation(shake);
								tvNum.startAnimation(shake);
								buyImg.setVisibility(View.GONE);
								isLock = false;
								refreshCart();
							}
						});
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored count each time the screen comes back, so the badge follows the
		// stored value after returning from another screen.
		refreshCart();
	}

	private void refreshCart() {
		int num = SharedPreferencesUtils.readCartUnread(this);
		// A count of zero or below shows 0.
		if (num > 0) {
			tvNum.setText("" + num);
		} else {
			tvNum.setText("0");
		}
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getGoodsList(false, shopId, goodType, page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getGoodsList(false, shopId, goodType, page);
	}

	private void sumGoodsCar() {
		Global.sumGoodsCar(this, false, shopId, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					// The server's total replaces the locally counted value, both in storage and
					// on the badge.
					SharedPreferencesUtils.keepCartUnread(ShopDetailActivity.this,
							Integer.parseInt(str));
					tvNum.setText(str);
				} catch (JSONException e) {

				}
			}
		});
	}
}
