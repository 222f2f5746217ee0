/*
 * Shows search results for a keyword carried by the launching intent, fetching pages from
 * Global.getHcSearchlist with the intent's type, slong and slat and listing them in a
 * pull-to-refresh XListView. onCreate reads the extras, then init wires the list and sends the
 * first request; onRefresh restarts at page 1 with ifNeedClean set, and onLoadMore asks for the
 * next page. Each successful response appends parsed rows to the shared list and posts a message,
 * and handleMessage toggles the empty view and creates or refreshes the adapter that matches type.
 * Tapping the keyword label reopens VegetableSearchActivity with the same intent and closes this
 * screen.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.ShopAdapter2;
import com.lantalor.adapter.VegetableGoodSearchAdapter;
import com.lantalor.entities.Shop2;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VegetableSearchActivity2 extends BaseActivity2 implements Handler.Callback,XListView.IXListViewListener{

	private XListView lv;

	private TextView auto;	
	
	private ShopAdapter2 adapter2;
	private VegetableGoodSearchAdapter adapter;
	/**
	 * Single row store handed to whichever adapter handleMessage builds, so appending here and
	 * notifying is enough to show a new page.
	 */
	private ArrayList<Shop2.Partslist> list = new ArrayList<>();
	private String keyword = "";
	private String type;
	private Handler handler;

	private String slong;
	private String slat;
	private Intent intent;
	/**
	 * 1-based page number; onLoadMore raises it before requesting, and a failed load-more lowers
	 * it again.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh so that the next successful response replaces the list instead of appending
	 * to it. It is cleared once applied, or when the refresh fails.
	 */
	private boolean ifNeedClean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		handler = new Handler(this);
		intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		type = intent.getStringExtra("type");
		slong = getIntent().getStringExtra("slong");
		slat = getIntent().getStringExtra("slat");
		initTitlebar();
		init();
	}

	private void init() {
		lv = (XListView)findViewById(R.id.lv);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
		auto = (TextView)findViewById(R.id.auto);
		auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this screen's own launching intent, so the keyword, type and coordinates
				// go back to the editing screen.
				goTo(VegetableSearchActivity.class,intent);
				finish();
			}
		});
		auto.setText(keyword);

		// Only this first load shows a progress dialog; refresh and load-more pass false.
		request(keyword,page,true);
	}

	/**
	 * The page parameter hides the field, and the callbacks capture the parameter, so onError
	 * rolls back to one below the page that was asked for: if page 3 fails, the field becomes 2
	 * and the next load-more asks for 3 again.
	 */
	private void request(String key,int page,boolean isNeedDialog) {
		Global.getHcSearchlist(this,isNeedDialog, type ,key,slong,slat,page,new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// A failed load-more gives its page back, and a failed refresh keeps the rows shown.
				if (page > 1) {
					VegetableSearchActivity2.this.page = page - 1;
				} else {
					ifNeedClean = false;
				}
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject response) {
				if(ifNeedClean){
					list.clear();
					ifNeedClean = false;
				}
				try {
					String str = response.getString("data");
					ArrayList<Shop2.Partslist> list_temp = JsonUtils.parse2GoodList2(str);
					// A page of 15 or more rows enables load-more and a shorter one disables it,
					// so a page of 7 rows is treated as the last.
					if(list_temp.size() >= 15 && !str.equals("")){
						lv.setPullLoadEnable(true);
					}else{
						lv.setPullLoadEnable(false);
					}
					list.addAll(list_temp);
				handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the empty view appears only when no earlier rows exist.
					handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
				}finally{
					// Runs for both success and parse failure, ending whichever indicator started
					// the request.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	private void initTitlebar(){
		ImageTextView itv1 = (ImageTextView)findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button btn = (Button)findViewById(R.id.btn_search);
		// The search button is hidden here; the keyword label is the way back to editing the
		// query.
		btn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		request(keyword,page,false);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(keyword,page,false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// 0 (nothing to show) shows the empty view and 1 (rows shown) hides it.
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		default:
			break;
		}
		// "patName" lists goods and "shopname" lists shops; any other type builds no adapter. The
		// click listener is reattached on every message.
		if(type.equals("patName")){
		if(adapter == null){
			adapter = new VegetableGoodSearchAdapter(VegetableSearchActivity2.this, list);
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		//点击listview
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Clicked positions are read one higher than list indexes, so position 1 opens
					// list item 0.
					goTo(VegetableGoodDetailActivity.class, new Intent().putExtra("id",
							list.get(position-1).getParent()).putExtra("shopId", list.get(position-1).getShop()));
			}
		});
		}
		else if(type.equals("shopname")){
			if(adapter2 == null){
				adapter2 = new ShopAdapter2(VegetableSearchActivity2.this, list);
				lv.setAdapter(adapter2);
			}else{
				adapter2.notifyDataSetChanged();
			}
			//点击listview
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", list.get(position-1).getShop()));
				}
			});
		}
		// Refresh time label is updated after every message, whether rows arrived or not.
		lv.setRefreshTime(DateUtils.getTimeLabel(VegetableSearchActivity2.this));
		return false;
	}

}
