/*
 * Shows one shop's cart as a paged, pull-to-refresh list, lets the buyer tick items, and sends the
 * ticked ones to checkout. Each server reply adds parsed goods to the shared list and posts a
 * message. The handler for that message builds or refreshes the adapter, ticks the new rows and
 * recomputes the total. The page and ifNeedClean fields are shared by refresh, load-more,
 * clear-all and the async replies, which use them to drop a reply or clear the list first. Item
 * edits come back through the adapter's listener callbacks, which recompute the total and sync the
 * check-all box.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.CartAdapter2;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnItemChangedListener;
import com.selvorix.marketforbuyer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity2 extends BaseActivity implements Handler.Callback,
		OnItemChangedListener, XListView.IXListViewListener {
	private String shopId;
	/**
	 * Starts as the launching intent and is reused as the checkout intent. A result with code 911
	 * replaces it, so the extras carried back are sent again on the next checkout.
	 */
	private Intent intent;
	private ArrayList<Good> list = new ArrayList<Good>();
	private CheckBox checkAllBox;
	private CartAdapter2 adapter;
	private XListView lv;
	private TextView totalText;
	private TextView cbText;
	private TextView countText;
	private Button btn;
	/**
	 * Last page asked for, starting at 1. Load-more raises it before the request, and a failed
	 * request that is still current lowers it again.
	 */
	private int page = 1;
	/**
	 * Set by refresh and clear-all so that the next successful reply empties the list before
	 * adding rows.
	 */
	private boolean ifNeedClean = false;
	private DecimalFormat priceFormat;

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("购物车");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv_2 = (ImageTextView) findViewById(R.id.itv_2);
		itv_2.setImageResource(R.drawable.del);
		itv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing is confirmed first; only the yes branch calls delAll, with the shop
				// from the launching intent.
				new ConfirmDialog(CartActivity2.this, "确定清空购物车？", new MDialogListener() {

					@Override
					public void onYes() {
						delAll(shopId);
					}

					@Override
					public void onNO() {

					}
				}).show();
			}
		});
	}

	/******************************** 生命周期方法 ****************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		// The activity handles its own messages, so list updates posted from callbacks are applied
		// in handleMessage.
		handler = new Handler(this);
		intent = getIntent();
		priceFormat = new DecimalFormat("0.00");
		shopId = getIntent().getStringExtra("shopId");
		initTitlebar();
		init();
		// The first page loads with the loading indicator; refresh and load-more later load
		// without it.
		request(shopId, page, true);

	}

	private void init() {
		totalText = (TextView) findViewById(R.id.tvl);
		checkAllBox = (CheckBox) findViewById(R.id.cb);
		cbText = (TextView) findViewById(R.id.tv_cb);
		btn = (Button) findViewById(R.id.btn);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		
		// The footer shows the ticked item count, filled in by computeTotalPrice. It takes the
		// list position right after the last good, which the item click listener skips.
		View v = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer3, null);
		countText = (TextView) v.findViewById(R.id.tv_name);
		lv.addFooterView(v);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout starts only when some ticked, valid, non-presale item exists. Shop and
				// sop_type are read from the first row of the full list.
				if (isSthSelected()) {
					intent.putExtra("list", filterList(list));
					intent.putExtra("shopId", list.get(0).getShop());
					intent.putExtra("sop_type", list.get(0).getSop_type());
					// Request code 1; the outcome comes back through onActivityResult.
					goToForResult(OrderActivity2.class, intent, 1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 911 with data keeps the returned intent for the next checkout; result code 2
		// closes the cart too.
		if (resultCode == 911 && data != null) {
			intent = data;
		} else if (resultCode == 2) {
			finish();
		}
	}

	//过滤失效商品，未选中商品，预售商品
	private ArrayList<Good> filterList(ArrayList<Good> list) {
		// Rows are removed from a shallow clone, so the shown list keeps all of them. A good stays
		// only if it is ticked, not marked N, and its presell is not 1.
		ArrayList<Good> list2 = (ArrayList<Good>) list.clone();
		Iterator<Good> iter = list2.iterator();
		while (iter.hasNext()) {
			Good g = iter.next();
			if (!g.isCheck() | g.getBl_valid().equals("N") | g.getPresell().equals("1")) {
				iter.remove();
			}
		}
		return list2;
	}

	private void delAll(String shop) {
		Global.cleanGoodsCar(this, true, shop, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				// Once the server has emptied the cart, the list reloads from page 1 and is
				// cleared when the reply arrives. Errors are ignored, so the rows stay shown.
				ifNeedClean  = true;
				page = 1;
				request(shopId, page, true);
				showToast("购物车已清空");
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}
	
	/**
	 * The page parameter shadows the field, so each reply compares the page it asked for with the
	 * page that is now current.
	 */
	private void request(String shop, int page, boolean isNeedLoading) {
		Global.goodsCarList(this, isNeedLoading,shop, page,
				new MStringCallback() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply for a page past the one now asked for was overtaken by a
						// refresh and is dropped.
						if (page > CartActivity2.this.page) {
							return;
						}
						// The list is cleared only once fresh data arrives, so old rows stay
						// visible meanwhile. After an error the flag stays set, and the next
						// successful response clears the list; a first page always replaces it.
						if (ifNeedClean || page == 1) {
							list.clear();
							ifNeedClean = false;
						}
						try {
							String str = response.getString("data");
							ArrayList<Good> list2 = JsonUtils.parse2GoodList(str);
							// A full page of 15 or more rows turns load-more on, and a shorter
							// page turns it off. For example, 15 rows enables it and 9 rows
							// disables it.
							if (list2.size()>=15 && !str.equals("")) {
								lv.setPullLoadEnable(true);
							}else {
								lv.setPullLoadEnable(false);
							}
							list.addAll(list2);
							// arg1 is the index where the new rows start. With 15 rows shown and
							// 10 arriving, arg1 is 15; after a clear it is 0.
							handler.sendMessage(handler.obtainMessage(0, list.size() - list2.size(), 0));
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Both indicators are stopped in finally, so a JSON failure does not
							// leave the list spinning.
							lv.stopRefresh();
							lv.stopLoadMore();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// The failed page is asked for again by the next load-more.
						if (page == CartActivity2.this.page) {
							CartActivity2.this.page--;
						}
						lv.stopRefresh();
						lv.stopLoadMore();
					}
				});
	}

	private Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		// The adapter is created on the first message and bound to the shared list; later messages
		// only notify it.
		if (adapter == null) {
			adapter = new CartAdapter2(this, list, this);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of list indexes. A position-1 equal to list.size()
				// is the footer row and is ignored. An invalid good shows a toast instead of
				// opening the detail page for this shop.
				if (list != null && position-1 != list.size()) {
					Good good = list.get(position-1);
					if (good.getBl_valid().equals("N")) {
						showToast("该商品已下架");
					}else {
						goTo(GoodDetailForWebActivity.class, 
								new Intent().putExtra("mUrl", "https://www.market.example/z_html_page/commodity_details/detail_index_first.html?" +
										"useroid=" + Global.getUserInstance().getUseroid() + "&guid=" + Global.getUserInstance().getGuid() +
										"&shop=" + shopId + "&parent=" + good.getParent())
										.putExtra("shopId", shopId));
					}
				}

			}
		});

		// 为全选按钮初始化时设置好监听器
		checkAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAllBox.setChecked(checkAllBox.isChecked());
				// The adapter ticks or unticks every row to match the box, and the total follows.
				adapter.checkAll(checkAllBox.isChecked());
				computeTotalPrice();
			}
		});

		cbText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the label is forwarded to the box, so the same listener runs.
				checkAllBox.performClick();
			}
		});

		// 默认设置新加载的项都被选中（arg1 是新项的起点）
		for (int i = msg.arg1; i < list.size(); i++) {
			list.get(i).setIsCheck(true);
		}
		// Ticking the new rows changes the total, so it is recomputed before the check-all box is
		// synced.
		computeTotalPrice();
		// 刷新checkAllBox的状态
		checkItemCheckedStatus(checkAllBox.isChecked());
		return false;
	}

	/********************************** Callbacks *****************************************************/
	@Override
	public void onItemChanged(int position) {
		// The total is updated locally first. Then the new quantity is sent to the server under
		// the good's parent id, and the reply is ignored.
		computeTotalPrice();
		final Good g = list.get(position);
		if (g != null) {
			Global.updateGoodsCar(this, true, g.getParent(), String.valueOf(g.getNum()), new MStringCallback() {
				
				@Override
				public void onResponse(JSONObject response) {
				}
				
				@Override
				public void onError(Call call, Exception e) {
					
				}
			});
		}
	}

	@Override
	public void onItemDel() {
		// A removed row only changes the totals, so nothing else is refreshed here.
		computeTotalPrice();
	}

	// 当CheckBox的值变化时回调
	@Override
	public void onItemCheckChanged(int position, boolean isChecked) {
		// The box's current state picks which check runs in checkItemCheckedStatus.
		checkItemCheckedStatus(checkAllBox.isChecked());
		// 计算总价
		computeTotalPrice();

	}

	/**
	 * 监测每次项目的check状态，然后确定checkAllBox的状态（在选全一个没选时，所有项全选按钮为不选状态、
	 * 当所有项都选中状态时，全选按钮为选中状态 ）
	 * 
	 * @param isCbChecked
	 *            ：checkAllBox.isChecked()
	 * */
	private void checkItemCheckedStatus(boolean isCbChecked) {
		if (isCbChecked) {// checkAllBox已经被选中，也就是说之前所有项目都是选中的状态，
			// 监测是否还都是选中的状态 ,如果有一项不为选中状态，checkAllBox应设为不选中
			for (int i = 0; i < list.size(); i++) {
				Good g = list.get(i);
				if (!g.isCheck()) {
					checkAllBox.setChecked(false);
					break;
				}
			}
		} else {// 此方法在checkAllBox未被选中的时候调用有两种情况：

			// 1)先前没有一项（或其中的几项）是未被选中的。也就是说除本项外，其它所有项目都是被选中的，而此项目被按下后,
			// 变成被选中状态，此时所有的项目都应该被选中
			if (list == null || list.size() == 0) {// 说明项目集合为空
				checkAllBox.setChecked(false);
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				Good g2 = list.get(i);
				if (!g2.isCheck()) {// 除本项外，其它所有项目还有项目是未被选中的
					return;
				}
			}
			checkAllBox.setChecked(true);
			// 2)先前有一项或多项是未被选中状态，所以此分支什么也不做。有可能是此项被选中时，
			// 并不是所有的项目都是被选中的状态，所以checkAllBox也应设为不选中状态。
			
		}
	}

	/** 至少有子项选中才能购买 */
	private boolean isSthSelected() {
		if (list == null || list.size() == 0) {
			showToast("请选择至少一件商品");
			return false;
		}
		// Only a good that is ticked, has bl_valid Y and has presell 2 counts. The same rule
		// decides which rows add to the total.
		for (int i = 0; i < list.size(); i++) {
			Good g = list.get(i);
			if (g.isCheck() & g.getBl_valid().equals("Y") & g.getPresell().equals("2")) {
				return true;
			}
		}
		showToast("请选择至少一件商品");
		return false;
	}

	private float fPrice;
	/** 计算选中项的总价并设置总价 */
	private void computeTotalPrice() {
		// An empty list shows the empty view and hides the list. The totals below still run and
		// show 0.00 and zero items.
		if (list == null || list.size() == 0) {
			aq.find(R.id.tv_empty).visible();
			lv.setVisibility(View.GONE);
		}
		fPrice = 0.0f;// 重置为0
		int cartUnread = 0;
		int checkedCount = 0;
		// Only goods marked Y count toward cartUnread; among those, ticked goods with presell 2
		// add to the count and the price. For example, a ticked good at 3.5 with num 2 plus an
		// unticked one with num 1 gives cartUnread 3, count 2 and total 7.00.
		for (int i = 0; i < list.size(); i++) {
			Good good = list.get(i);
			//统计所有非失效商品总数
			if (good.getBl_valid().equals("Y")) {
				cartUnread += good.getNum();			
				if (good.isCheck() & good.getPresell().equals("2")) {
					checkedCount += good.getNum();
					fPrice += good.getPrice() * good.getNum();
				}
			}
		}
		
		totalText.setText("合计：" + priceFormat.format(fPrice));
		countText.setText("共"+checkedCount+"件商品");
		// The stored count covers all valid goods, ticked or not.
		SharedPreferencesUtils.keepCartUnread(this, cartUnread);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 保存list的check的状态，利用SharedPreference保存到文件
	 * 此方法没有被用到
	 * */
	private void keepListCheckedStatus() {
		if (list == null || list.size() == 0) {
			SharedPreferencesUtils.keepListCheckedStatus(this, "");
		} else {
			// Each row's ticked state is stored as true or false, joined by commas in list order,
			// e.g. true,false,true. The substring drops the trailing comma.
			StringBuilder sb = new StringBuilder();
			for (Good g : list) {
				sb.append(g.isCheck());
				sb.append(",");
			}
			SharedPreferencesUtils.keepListCheckedStatus(this, sb.toString()
					.substring(0, sb.length() - 1));
		}
	}

	/**
	 * 从SharedPreference中读取list的check的状态
	 * 此方法没有被用到
	 * */
	private void readListCheckedStatus() {
		try {
			// 集合为空时不读取
			if (list == null || list.size() == 0)
				return;
			String result = SharedPreferencesUtils
					.readListCheckedStatus(CartActivity2.this);
			// Values are applied by index, so they match rows only if the list order is the saved
			// one. A shorter saved string throws, and the catch leaves the later rows as they
			// were.
			if (!"".equals(result)) {
				String result2[] = result.split(",");
				// 开始读取
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck(Boolean.parseBoolean(result2[i]));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//刷新
	@Override
	public void onRefresh() {
		// Refresh keeps the current rows until its reply arrives.
		ifNeedClean  = true;
		page = 1;
		request(shopId, page, false);
	}

	//加载
	@Override
	public void onLoadMore() {
		// The page is raised before the request; onError lowers it again if this request is still
		// the current one.
		page++;
		request(shopId, page, false);
	}
}
