/*
 * Shows the paged list of balance entries with pull-to-refresh and load-more. request fetches one
 * page through Global.getNbList, appends its entries to nbList and posts to handler. handleMessage
 * then binds or refreshes the adapter over that same list. The pull callbacks share page and
 * ifNeedClean with the response: onRefresh resets to page 1 and marks the list for clearing, while
 * onLoadMore advances page.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.NbAdapter;
import com.lantalor.entities.Nb;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodBeanActivity2 extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

	private XListView lv;

	private NbAdapter adapter;

	private Handler handler;

	/**
	 * Passed to NbAdapter by reference, so appended entries appear after notifyDataSetChanged.
	 */
	private ArrayList<Nb.Consumedet> nbList = new ArrayList<Nb.Consumedet>();

	private int page = 1;

	/**
	 * 下拉刷新时置为 true，在加入新数据之前清空原 list
	 */
	private boolean ifNeedClean = false;


	private Nb nb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodbean2);

		handler = new Handler(this);
		initTitlebar();

		request(true,page);
	}

	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		aq.find(R.id.titlebar_title).text("收支明细");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodBeanActivity2.this.onBackPressed();
			}
		});
	}

	private void request(boolean isNeedLoading, int page) {
		Global.getNbList(this, isNeedLoading, page, new MStringCallback() {

			@Override
			public void onResponse(JSONObject result) {
				// Clearing waits for the response, so the old rows stay visible while a refresh is
				// in flight.
				if (ifNeedClean) {
					nbList.clear();
					ifNeedClean = false;
				}


				try {

					// 获取返回字段
					String data = result.getString("data");
					nb = JsonUtils.parse2Obj(data, Nb.class);
					ArrayList<Nb.Consumedet> list_temp = nb.getConsumedet();

					// json数据小于20时。禁止上拉加载更多
					if (list_temp.size() >= 20 && !data.equals("")) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}

					nbList.addAll(list_temp);

					handler.sendEmptyMessage(0);

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not parsing succeeded, so neither the header nor the footer
					// keeps spinning.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				// the next load asks for the failed page again
				GoodBeanActivity2.this.page = page - 1;
				lv.stopRefresh();
				lv.stopLoadMore();
			}

		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (adapter == null) {
			adapter = new NbAdapter(this, nbList);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		lv.setRefreshTime(DateUtils.getTimeLabel(this));

		return false;
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page=1;
		request(false,page);
	}

	@Override
	public void onLoadMore() {
		page+=1;
		request(false,page);
	}

}
