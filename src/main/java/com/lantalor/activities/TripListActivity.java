/*
 * A paged list of travel points with pull-to-refresh and load-more. Each request appends the
 * returned page to tripList. Load-more is switched off when a page has fewer than 20 rows. Message
 * 0 then updates the point total and the adapter on the UI thread. A refresh resets page to 1 and
 * sets ifNeedClean, so the next reply replaces the list instead of extending it.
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
import com.lantalor.adapter.TripAdapter;
import com.lantalor.entities.Trip;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游积分页面
 */
public class TripListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private Handler handler;
	/**
	 * page is 1-based. Load-more increments it before requesting.
	 */
	private int page = 1;
	private TripAdapter adapter;
	private ArrayList<Trip.TripList> tripList = new ArrayList<Trip.TripList>();
	private XListView lv;
	/**
	 * The list is cleared when the refresh reply arrives, not in onRefresh, so old rows stay
	 * visible until new data replaces them.
	 */
	private boolean ifNeedClean = false;
	private Trip trip; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_triplist);
		handler = new Handler(this);
		initTitlebar();
		request(true,page);
	}

	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the XListView header row at position 0.
				goTo(TripListDetailActivity.class,new Intent().putExtra("pointId", tripList.get(position-1).getPointId()));
			}
		});
		aq.find(R.id.titlebar_title).text("旅游积分");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void request(final boolean isNeed,int page) {
		Global.travelPointList(this, isNeed, page,new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject response) {
				if (ifNeedClean) {
					tripList.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					trip = JsonUtils.parse2Obj(str, Trip.class);
					ArrayList<Trip.TripList> list_temp = trip.getList();
					// A page of 13 rows disables load-more. A full page of 20 keeps it on, even if
					// the next page turns out to be empty.
					if (list_temp.size() < 20) {
						lv.setPullLoadEnable(false);
					} else if (str.equals("")) {
						lv.setPullLoadEnable(false);
					} else{
						lv.setPullLoadEnable(true);
					}
					tripList.addAll(list_temp);
					handler.sendEmptyMessage(0);

				} catch (JSONException e) {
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
		// The point total comes from the trip parsed in the latest reply.
		aq.find(R.id.tripnbl).text(trip.getTravelPoint());
		if (adapter == null) {
			// The adapter is created once around the shared tripList. Later pages only need
			// notifyDataSetChanged.
			adapter = new TripAdapter(this, tripList);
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
		page = 1;
		request(false,page);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(false,page);
	}
}
