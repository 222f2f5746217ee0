/*
 * Shows the user's payment records. On creation it fetches the bill list through Global.billList,
 * parses the reply's data field into PayRecord entries and hands them to the handler, which builds
 * a fresh PayRecordAdapter for the XListView. Pull-to-refresh repeats the fetch without the
 * loading indicator. Tapping a row opens PayOnlineRecordDatailActivity with that record's bill id.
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
import com.lantalor.adapter.PayRecordAdapter;
import com.lantalor.entities.PayRecord;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnlineRecordActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private ImageTextView itv2;
	private Handler handler;
	private XListView lv;
	private PayRecordAdapter adapter;
	private ArrayList<PayRecord> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_online2);
		// The handler is bound to the looper of the thread running onCreate, so the adapter work
		// in handleMessage runs on the UI thread.
		handler = new Handler(this);
		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("缴费记录");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Only pull-to-refresh is on; with load-more off, onLoadMore has no work.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count one row ahead of list indexes, so a tap at position 3 opens
				// list.get(2).
				goTo(PayOnlineRecordDatailActivity.class,
						new Intent().putExtra("id", list.get(position - 1).getBillId()));
			}
		});
		payList(true);
	}

	/**
	 * isNeedLoading is true for the first load and false for pull-to-refresh. The refresh
	 * indicator is stopped on error, on success and on a parse failure alike; a parse failure
	 * keeps the old list and sends no message.
	 */
	private void payList(boolean isNeedLoading) {
		Global.billList(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String data = response.getString("data");
					list = JsonUtils.getPayRecord(data);
					handler.sendEmptyMessage(1);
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
		// Any message code, including the 1 sent after parsing, rebuilds the adapter from the
		// current list and stamps the refresh time.
		switch (msg.what) {
		default:
			adapter = new PayRecordAdapter(this, list);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		payList(false);
	}

	@Override
	public void onLoadMore() {

	}
}
