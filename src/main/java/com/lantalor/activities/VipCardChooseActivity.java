/*
 * Lists the user's membership cards so one can be picked, either to return it to the caller or to
 * top it up. The intent's `flag` chooses the mode: with "1", tapping a card returns its id, grade
 * and name as result 100. In any other mode, the card id and the `money` extra read in `onCreate`
 * go to `toBalance`. Paging, pull-to-refresh and adapter binding follow the same request,
 * response, Handler path used by the other card lists.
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
import com.lantalor.adapter.VipCardChooseAdapter;
import com.lantalor.entities.VipCard;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCardChooseActivity extends BaseActivity implements Handler.Callback,XListView.IXListViewListener{
	private Handler handler;
	private ArrayList<VipCard> vipList=new ArrayList<>();
	private VipCardChooseAdapter adapter;
	private int page=1;
	private boolean ifNeedClean=false;
	private XListView lv;
	/**
	 * `money` is only read when `flag` is "2"; in select mode it stays null and is not used.
	 */
	private String money,flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_choose);
		handler=new Handler(this);
		flag=getIntent().getStringExtra("flag");
		// `flag` must be present in the intent, because it is compared here and again on every
		// item tap.
		if(flag.equals("2")){
			money=getIntent().getStringExtra("money");
		}
		initTitlebar();
		request(true, page);
	}
	private void initTitlebar() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		
		aq.find(R.id.titlebar_title).text("选择会员卡");
		
		ImageTextView itv1=(ImageTextView)findViewById(R.id.itv_1);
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
				if(flag.equals("1")){
					// Result code 100 carries the tapped card's id as "number", its grade as
					// "level", and its name as "cardName". Position 1 maps to index 0.
					setResult(100, new Intent().putExtra("number", vipList.get(position-1).getCard_id()).putExtra("level", vipList.get(position-1).getGrade_id())
							.putExtra("cardName",vipList.get(position-1).getCardName()));
					finish();
				}else{
					// In top-up mode the screen stays open until the top-up call succeeds and
					// closes it.
					toBalance(vipList.get(position-1).getCard_id(), money);
				}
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
					// A page of 20 or more rows leaves load-more on, and anything shorter turns it
					// off.
					if (list_temp.size()>=20 && !str.equals("")){
						lv.setPullLoadEnable(true);
					}else{
						lv.setPullLoadEnable(false);
					}
					
					vipList.addAll(list_temp);
					// Unlike the card list screen, there is no empty-state image here, so every
					// successful parse sends the same message.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}

			}
			
			@Override
			public void onError(Call call, Exception e) {
				// the next load asks for the failed page again
				VipCardChooseActivity.this.page = page - 1;
				lv.stopRefresh();
				lv.stopLoadMore();
			}
		});

	}
	/**
	 * 充值
	 */
	private void toBalance(String id,String moeny){
		Global.tobalance(this, id, moeny, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response)  {
				showToast("充值成功");
				finish();
			}
			
			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The message code is not used; every message leads to the same adapter update below.
		switch (msg.what) {
		
		default:
			break;
		}
		// The adapter is bound once and shares `vipList`, so later pages only need a notification.
		if(adapter==null){
			adapter=new VipCardChooseAdapter(this, vipList);
			lv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(VipCardChooseActivity.this));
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
}
