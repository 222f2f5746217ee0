/*
 * Shows the user's favourite goods as a paged, pull-to-refresh list and opens a good's detail page
 * on tap. Each reply adds parsed goods to the shared list and posts message 0 or 1. handleMessage
 * then toggles the empty view and builds or refreshes the adapter. The page and ifNeedClean fields
 * link refresh and load-more to the replies. A returned result can also remove one row without a
 * reload.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.FavAdapter2;
import com.lantalor.entities.Good;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FavListActivity2 extends BaseFragmentActivity implements
		Handler.Callback, XListView.IXListViewListener {

	private Handler handler;
	private ArrayList<Good> list = new ArrayList<Good>();
	private XListView lv;
	private FavAdapter2 adapter;
	/**
	 * Last page asked for. Load-more raises it, and it is restored when that request fails.
	 */
	private int page = 1;
	/**
	 * Set by refresh so that the next successful reply clears the list first.
	 */
	private boolean ifNeedClean = false;

	/******************************** 生命周期方法 ****************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitlebar();
		initViews();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的收藏");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	/**
	 * 获取控件和变量
	 * */
	protected void initViews() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 商品详情
				Good good = list.get(position-1);
				if (good.getBl_valid().equals("N")) {
					showToast("该商品已下架");
				} else {
					 goTo(GoodDetailForWebActivity.class, new Intent().putExtra(
					 "mUrl",
					"https://www.market.example"
							+ "/z_html_page/commodity_details/detail_index_first.html?"
							+ "useroid="
							+ Global.getUserInstance().getUseroid()
							+ "&guid="
							+ Global.getUserInstance().getGuid()
							+ "&shop="
							+ good.getShop()
							+ "&parent="
							+ good.getParent()
							).putExtra("shopId", good.getShop()
					 ));
				}
			}
		});
		// The first page loads with the loading indicator; later loads run without it.
		request(true, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If isfav comes back false, the row at the returned position is removed and the empty
		// view is toggled. A missing flag counts as still favourite, and a missing position (-1)
		// is ignored.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				boolean isFav = data.getBooleanExtra("isfav", true);
				if (!isFav) {
					int position = data.getIntExtra("position", -1);
					if (position != -1) {
						list.remove(position);
						adapter.notifyDataSetChanged();
						if (list.size() == 0) {
							aq.find(R.id.tv_empty).visible();
						}else {
							aq.find(R.id.tv_empty).gone();
						}
					}
				}
			}
		}
	}
	
	private void request(boolean isNeedLoading, int page) {
		Global.goodsCollectList(this, isNeedLoading, page, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				// Clearing waits for fresh data, so a refresh keeps the old rows until its reply
				// arrives.
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					ArrayList<Good> list2 = JsonUtils.parse2GoodList(str);
					// Fifteen or more rows turn load-more on; fewer turn it off.
					if (list2.size()>=15 && !str.equals("")) {
						lv.setPullLoadEnable(true);
					}else {
						lv.setPullLoadEnable(false);
					}
					list.addAll(list2);
					// Message 0 shows the empty view and message 1 hides it. A JSON failure or
					// network error sends 0 only when no rows are shown.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					}else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
					e.printStackTrace();
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				// A failed load-more gives its page back, and a failed refresh keeps the rows shown.
				if (page > 1) {
					FavListActivity2.this.page = page - 1;
				} else {
					ifNeedClean = false;
				}
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
			}
		});
	}

	/** 加载、刷新监听 */
	@Override
	public void onRefresh() {
		ifNeedClean  = true;
		page = 1;
		request(false, page);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onError lowers it if this request fails.
		page++;
		request(false, page);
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
		}
		// The adapter is created on the first message and bound to the shared list; later messages
		// only notify it.
		if (adapter == null) {
			adapter = new FavAdapter2(this, list);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));

		return false;

	}

}
