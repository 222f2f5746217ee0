/*
 * Shows a paged, pull-to-refresh list of point records for the point id passed in the intent. Each
 * pull-down or load-more calls `request`, whose callback merges the returned page into `tripList`
 * and then posts to `handler`. `handleMessage` then binds or refreshes the adapter on the main
 * thread. The `page` and `ifNeedClean` fields carry state between the listener callbacks and the
 * network response, so a refresh clears old rows only once new data arrives.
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
import com.lantalor.adapter.TripListDetailAdapter;
import com.lantalor.entities.Trip;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TripListDetailActivity extends BaseActivity implements Handler.Callback,XListView.IXListViewListener{
	private Handler handler;
	private Trip trip;
	private ArrayList<Trip.TripList> tripList=new ArrayList<>();
	private TripListDetailAdapter adapter;
	private String pointId;
	/**
	 * Next page to ask for; pull-down resets it to 1 and load-more increments it before each
	 * request.
	 */
	private int page=1;
	/**
	 * Set by `onRefresh` and consumed by the next successful response, so the old rows stay on
	 * screen until replacement data arrives. After a failed refresh it stays set.
	 */
	private boolean ifNeedClean=false;
	private XListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_triplistdetail);
		// Created on the main thread, so `handleMessage` runs there even if the response callback
		// does not.
		handler=new Handler(this);
		pointId=getIntent().getStringExtra("pointId");
		initTitlebar();
		// The first load shows the loading indicator; later pulls pass false because the list
		// shows its own header and footer.
		request(true,pointId,page);
	}

	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);

		aq.find(R.id.titlebar_title).text("积分明细");

		ImageTextView itv1=(ImageTextView)findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * The `page` parameter shadows the field, so the callback below sees the value as it was when
	 * the request was sent.
	 */
	private void request(boolean isNeedLoading,String pointId,int page){
		Global.travelPointDetail(this, isNeedLoading, page,pointId,new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response)  {
				if(ifNeedClean){
					tripList.clear();
					ifNeedClean=false;
				}
				try {
					String str=response.getString("data");
					trip=JsonUtils.parse2Obj(str, Trip.class);
					
					ArrayList<Trip.TripList> list_temp=trip.getList();
					// A full page of 20 or more rows suggests more may follow. For example, 20
					// rows keep load-more enabled, while 7 rows turn it off until the next
					// refresh.
					if (list_temp.size()>=20 && !str.equals("")){
						lv.setPullLoadEnable(true);
					}else{
						lv.setPullLoadEnable(false);
					}

					tripList.addAll(list_temp);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Both stop calls run after success or a parse failure, so neither the header
					// nor the footer spinner is left running.
					lv.stopRefresh();
					lv.stopLoadMore();
				}

			}
			
			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
			}
		});
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The adapter holds `tripList` itself, so later pages only need a change notification.
		if(adapter==null){
			adapter=new TripListDetailAdapter(this, tripList);
			lv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(TripListDetailActivity.this));
		// Returning false lets the Handler also run its own `handleMessage`, which does nothing
		// here.
		return false;
	}
	@Override
	public void onRefresh() {
		ifNeedClean=true;
		page=1;
		request(false,pointId,page);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(false,pointId,page);
	}
}
