/*
 * Lists the user's membership cards page by page, with pull-to-refresh, load-more and an
 * empty-state image. `request` fetches a page, and its callback appends the rows to `vipList` and
 * posts message 0 or 1. `handleMessage` uses that message to show or hide the empty image before
 * binding the adapter. The title bar's second button opens the bulk-transfer chooser for request
 * code 100, and `onActivityResult` reloads from page 1 when that screen returns.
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
import com.lantalor.adapter.VipCardAdapter;
import com.lantalor.entities.VipCard;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCardActivity extends BaseActivity implements Handler.Callback,XListView.IXListViewListener{
	private Handler handler;
	private ArrayList<VipCard> vipList=new ArrayList<>();
	private VipCardAdapter adapter;
	/**
	 * Page number of the last request; load-more increments it, while refresh and returning from
	 * the chooser reset it to 1.
	 */
	private int page=1;
	/**
	 * Makes the next successful response drop the current rows before appending, which keeps pages
	 * from piling onto stale data.
	 */
	private boolean ifNeedClean=false;
	private XListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_card);
		handler=new Handler(this);
		initTitlebar();
		request(true, page);
	}
	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		
		aq.find(R.id.titlebar_title).text("会员卡");
		
		ImageTextView itv1=(ImageTextView)findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = ((ImageTextView) findViewById(R.id.itv_2));
		itv2.setText("一键转出");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is the one `onActivityResult` checks to reload the card list.
				goToForResult(VipCardChooseActivity2.class,100);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one, so position 1 maps to `vipList` index 0.
				goTo(VipCardDetailActivity.class,new Intent()
						.putExtra("id",vipList.get(position-1).getCard_id())
						.putExtra("card_num",vipList.get(position-1).getCard_id()));
			}
		});
	}
	
	private void request(boolean isNeedLoading,int page){
		Global.getVipCardList(this, isNeedLoading, page,new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response)  {
				if(ifNeedClean){
					vipList.clear();
					ifNeedClean=false;
				}
				try {
					String str=response.getString("data");
					ArrayList<VipCard> list_temp=JsonUtils.getVipCard(str);
					// 20 or more rows keep load-more on; a shorter page, such as 5 rows, marks the
					// end and disables it.
					if (list_temp.size()>=20 && !str.equals("")){
						lv.setPullLoadEnable(true);
					}else{
						lv.setPullLoadEnable(false);
					}
					
					vipList.addAll(list_temp);
					// Message 0 shows the empty-state image and 1 hides it. Parse failures also
					// send 0; network errors send 0 only while no card is listed.
					if(vipList.size()==0){
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}

			}
			
			@Override
			public void onError(Call call, Exception e) {
				// the next load asks for the failed page again
				VipCardActivity.this.page = page - 1;
				lv.stopRefresh();
				lv.stopLoadMore();
				// Only toggles the empty image over the rows already listed, since the list itself
				// was not changed.
				handler.sendEmptyMessage(vipList.size()==0 ? 0 : 1);
			}
		});
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.iv_nodata).visible();
			break;
		case 1:
			aq.find(R.id.iv_nodata).gone();
			break;
	
		default:
			break;
		}
		// The adapter is created once over the shared `vipList`; after that, a notification is
		// enough to show appended or cleared rows.
		if(adapter==null){
			adapter=new VipCardAdapter(this, vipList);
			lv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(VipCardActivity.this));
		return false;
	}
	@Override
	public void onRefresh() {
		ifNeedClean=true;
		page=1;
		request(false, page);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(false, page);
	}

	/**
	 * 从卡包转出界面返回后，重新请求数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from request 100 triggers a reload, whether the chooser transferred money or
		// the user backed out.
		if(requestCode==100){
			ifNeedClean=true;
			page=1;
			request(false, page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
