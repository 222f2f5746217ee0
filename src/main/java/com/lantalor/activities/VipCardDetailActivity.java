/*
 * Shows one card's balance figures and a paged list of its detail entries, loaded by
 * Global.getVipCardDetail for the "id" intent extra. onCreate reads the "id" and "card_num"
 * extras, wires the list and title bar, then requests page 1 with a loading indicator. Each
 * response is parsed into vipCardDetail and its nodes are appended to vipList. A message to
 * handler then makes handleMessage fill the three amount fields and create or refresh the adapter.
 * Pull-to-refresh resets page to 1 and sets ifNeedClean so the next response empties the list,
 * while load-more increments page.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.VipCardDetailAdapter;
import com.lantalor.entities.VipCardDetail;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCardDetailActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private Handler handler;
	private String id;
	private String card_num;
	
	/**
	 * Page of the latest request: starts at 1, is incremented by onLoadMore, reset by onRefresh
	 * and stepped back by onError.
	 */
	private int page = 1;
	/**
	 * Accumulated across pages and handed to the adapter, so it is changed in place rather than
	 * replaced.
	 */
	private ArrayList<VipCardDetail.Node> vipList = new ArrayList<VipCardDetail.Node>();
	private VipCardDetailAdapter adapter;
	private XListView lv;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_card_detail);
		handler = new Handler(this);
		id = getIntent().getStringExtra("id");
		card_num=getIntent().getStringExtra("card_num");
		initTitlebar();
		// Only this first load passes true to show the loading indicator; refresh and load-more
		// pass false.
		request(true, id, page);
	}
	
	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Load-more starts enabled and is then switched by each response's page size.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		aq.find(R.id.titlebar_title).text("明细");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("修改密码");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card number is forwarded so the password screen knows which card to change.
				goTo(VipCardPwdChangeActivity.class,new Intent().putExtra("card_num", card_num));
				
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		aq.find(R.id.tv_4).text(card_num);
	}
	
	private void request(boolean isNeedLoading, String id, int page) {
		Global.getVipCardDetail(this, isNeedLoading, id, page, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// the next load asks for the failed page again
				VipCardDetailActivity.this.page = page - 1;
				// Both indicators are stopped because the callback cannot tell whether a refresh
				// or a load-more started the request.
				lv.stopRefresh();
				lv.stopLoadMore();
			}
			@Override
			public void onResponse(JSONObject response) {
				// The list is emptied when the response arrives rather than when the pull starts,
				// so old rows stay visible until then; resetting the flag lets later load-more
				// pages append.
				if (ifNeedClean) {
					vipList.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					vipCardDetail= JsonUtils.parse2Obj(str, VipCardDetail.class);
					
					ArrayList<VipCardDetail.Node> list_temp=vipCardDetail.getNode();
					// Fewer than 20 nodes is taken as the last page: a page of 20 keeps load-more
					// on, a page of 7 turns it off.
					if (list_temp.size() < 20 || str.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					vipList.addAll(list_temp);
					// The screen update goes through handleMessage on the handler's thread.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the pull indicators never stay spinning.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}});
	}

	/**
	 * Set only by onRefresh and cleared by the first response after it.
	 */
	private boolean ifNeedClean = false;
	/**
	 * Latest parsed response; handleMessage reads its totals, so the amounts always reflect the
	 * most recent page.
	 */
	private VipCardDetail vipCardDetail;
	@Override
	public boolean handleMessage(Message msg) {
		aq.find(R.id.tv_1).text(vipCardDetail.getBalance());
		aq.find(R.id.tv_2).text(vipCardDetail.getTotalmoney());
		aq.find(R.id.tv_3).text(vipCardDetail.getBackMoney());
		// The adapter is built once, on the first data, and afterwards only notified, since it was
		// given vipList itself.
		if (adapter == null) {
			adapter = new VipCardDetailAdapter(this, vipList);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		request(false, id, page);
	}
	@Override
	public void onLoadMore() {
		// Page is advanced before the request so the next page is asked for; onError undoes the
		// step.
		page++;
		request(false, id, page);
	}
}
