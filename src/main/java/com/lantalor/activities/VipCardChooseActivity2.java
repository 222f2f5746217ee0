/*
 * Lets the user tick any number of membership cards and move their money to the wallet in one
 * call. One request loads the whole card list into `vipList`, with paging and pull-to-refresh
 * turned off. Taps on rows, the select-all box or its label change the checked state through the
 * adapter. The adapter reports back to keep the box in sync. The done button collects the checked
 * cards into a comma-joined id string, and a successful transfer ends with result code 100.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.VipCardChooseAdapter2;
import com.lantalor.entities.VipCard;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @desc 一键转出，选择会员卡，专用界面，只为选择会员卡，其他都不用 
 */
public class VipCardChooseActivity2 extends BaseActivity implements Handler.Callback,XListView.IXListViewListener{
	private Handler handler;
	private ArrayList<VipCard> vipList=new ArrayList<>();
	private VipCardChooseAdapter2 adapter;
	private boolean ifNeedClean=false;
	private XListView lv;
	private TextView tvcb;
	private CheckBox cb;
	/**
	 * Rebuilt on each press of done from the cards whose `isCheck` is true.
	 */
	private ArrayList<VipCard> choosedlist=new ArrayList<>();
	/**
	 * Comma-separated card ids sent to the transfer call.
	 */
	private String cards;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_choose2);
		handler=new Handler(this);
		initTitlebar();
		request(true);
	}
	private void initTitlebar() {
		cb = (CheckBox) findViewById(R.id.cb_all);
		tvcb= (TextView) findViewById(R.id.tv_cb);

		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Both pulls are off because one request with page 0 loads the whole list, which is why
		// `onRefresh` and `onLoadMore` stay empty.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);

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
				// List positions are offset by one, so position 1 toggles `vipList` index 0.
				if(adapter!=null)
					adapter.toggleItem(position-1);
			}
		});

		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's checked state has already flipped by the time this click runs, so
				// every card follows the box's new state.
				if(adapter!=null)
					adapter.toggleAll(cb.isChecked());
			}
		});

		tvcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label acts like tapping the box itself, so the toggle-all path above
				// also runs.
				cb.performClick();
			}
		});

		aq.find(R.id.done).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vipList==null){
					finish();
				}else{
					setChoosedResult();
				}
			}
		});
	}

	/**
	 * Reads each card's `isCheck` in list order and joins the ids. For example, if the cards with
	 * ids 11 and 13 are checked, `cards` becomes "11,13", with no comma after the last id.
	 */
	private void setChoosedResult() {
		choosedlist=new ArrayList<>();
		for(VipCard vipCard:vipList){
			if(vipCard.isCheck())
				choosedlist.add(vipCard);
		}
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<choosedlist.size();i++){
			VipCard  vipCard=choosedlist.get(i);
			sb.append(vipCard.getCard_id());
			if(i!=choosedlist.size()-1)
				sb.append(",");
		}

		cards=sb.toString();
		allOverToBalance(cards);

	}

	/**
	 * 将所选卡的钱转出到钱包
	 */
	private void allOverToBalance(String cids) {
		// The true flag shows the loading indicator while the transfer runs.
		Global.allOverToBalance(this, true, cids, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server's "msg" text is shown as the toast. If it is missing, the
					// JSONException skips both the result and `finish`, and the screen stays open.
					String str=response.getString("msg");
					showToast(str);
					// Result code 100 matches the request code the card list screen waits on
					// before it reloads.
					setResult(100,new Intent());
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void request(boolean isNeedLoading){
		// Page 0 is sent to request the list in one call rather than in pages.
		Global.getVipCardList(this, isNeedLoading, 0,new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response)  {
				if(ifNeedClean){
					vipList.clear();
					ifNeedClean=false;
				}
				try {
					String str=response.getString("data");
					ArrayList<VipCard> list_temp=JsonUtils.getVipCard(str);
					vipList.addAll(list_temp);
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
				lv.stopRefresh();
				lv.stopLoadMore();
			}
		});

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		default:
			break;
		}
		// A new adapter is built and bound on every message, and its toggle-all callback writes
		// the adapter's all-checked state back into the select-all box.
		adapter=new VipCardChooseAdapter2(this, vipList, new VipCardChooseAdapter2.ToggleAllListener() {
			@Override
			public void onToggleAll(boolean flag) {
				cb.setChecked(flag);
			}
		});
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return false;
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
