/*
 * Lists stations from Global.getStationList page by page and returns the one tapped to the caller.
 * The "flag" extra picks the result code: "1" or "2" sets that code with the station's sid as "id"
 * and entname as "name", while any other flag finishes without a result. Responses are appended to
 * list, then a message to handler rebinds the list view. Refresh resets page to 1 and load-more
 * increments it. Each callback compares the page it asked for with the current page to drop stale
 * replies or roll back a failed step.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.StationAdapter;
import com.lantalor.entities.Station;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAddressActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private Handler handler;
	
	private ArrayList<Station> list = new ArrayList<Station>();
	private StationAdapter adapter;
	private XListView lv;
	/**
	 * Page of the latest request; callbacks compare their own page number against it.
	 */
	private int page = 1;
	
	/**
	 * Read from the intent in onCreate and compared with "1" and "2" when an item is tapped.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_addresscard);
		handler = new Handler(this);
		flag = getIntent().getStringExtra("flag");

		initTitlebar();
		request(true, page);
	}
	
	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		aq.find(R.id.titlebar_title).text("选择市场");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(flag.equals("1")) {
					// The position is offset by one for the list's header row, so tapping the
					// first station gives position 1 and list index 0.
					setResult(1, new Intent().putExtra("id", list.get(position - 1).getSid()).putExtra("name", list.get(position - 1).getEntname()));
				} else if(flag.equals("2")) {
					setResult(2, new Intent().putExtra("id", list.get(position - 1).getSid()).putExtra("name", list.get(position - 1).getEntname()));
				}
				// Finishes on every tap, so an unmatched flag closes the screen without setting a
				// result.
				finish();
			}
		});
	}
	
	private void request(boolean isNeedLoading, int page) {
		Global.getStationList(this, isNeedLoading, page, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// The failed page is asked for again by the next load-more.
				if (page == BusinessAddressActivity.this.page) {
					// Rolls back only while the failed page is still the current one: if page 3
					// fails while page is 3, page becomes 2 and the next load-more asks for 3
					// again; after a refresh has set page to 1, nothing changes.
					BusinessAddressActivity.this.page--;
				}
				lv.stopRefresh();
				lv.stopLoadMore();
			}
			@Override
			public void onResponse(JSONObject response) {
				// A reply for a page past the one now asked for was overtaken by a refresh and is
				// dropped.
				if (page > BusinessAddressActivity.this.page) {
					// For example, a page-3 reply that arrives after a refresh has set page to 1
					// is ignored.
					return;
				}
				// On a refresh, the list is emptied when the first response arrives rather than
				// when the pull starts; a first page always replaces it.
				if(ifNeedClean || page == 1) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					ArrayList<Station> list_temp = JsonUtils.getStation(str);
					// Fewer than 20 stations marks the last page: 20 keeps load-more on, 12 turns
					// it off.
					if(list_temp.size() < 20 || str.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					list.addAll(list_temp);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the indicators always stop.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Set by onRefresh and cleared by the next response that reaches the clearing step.
	 */
	private boolean ifNeedClean = false;
	@Override
	public boolean handleMessage(Message msg) {
		// A new adapter over the same list is built and set on every response, instead of reusing
		// one.
		adapter = new StationAdapter(this, list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}
	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		request(false, page);
		Log.d("pppppppppppppagegegegeg", page+"");
	}
	@Override
	public void onLoadMore() {
		// Advanced before the request; a failed reply steps it back in onError.
		page++;
		request(false, page);
		Log.d("pppppppppppppagegegegeg", page+"");
	}
}
