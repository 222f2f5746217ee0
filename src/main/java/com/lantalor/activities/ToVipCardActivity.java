/*
 * Transfers an entered amount to a member card. On start it loads page 1 of the user's cards and
 * preselects the first one. Tapping chooseCard opens VipCardChooseActivity with request code 100,
 * and its "number" and "cardName" extras replace the selection. OK sends card_id and the typed
 * amount to Global.toVipCard.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.VipCard;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账到卡
 */
public class ToVipCardActivity extends BaseActivity {
	private ArrayList<VipCard> vipList = new ArrayList<VipCard>();
	/**
	 * An empty string means no card is chosen, and toVipcard refuses to send.
	 */
	private String card_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_vip_card);
		initTitlebar();
		init();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("转账到卡");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void init() {
		request(true, 1);
		aq.find(R.id.chooseCard).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(VipCardChooseActivity.class, new Intent().putExtra("flag", "1"), 100);
			}
		});
		
		aq.find(R.id.ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toVipcard();
			}
		});
	}

	private void request(final boolean isNeed, int page) {
		Global.getVipCardList(this, isNeed, page, new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					vipList = JsonUtils.getVipCard(str);

					if (vipList.size() == 0) {
						aq.find(R.id.card_num).text("暂无会员卡");
					} else {
						// The label shows characters 15 to 18 of the card id. For a 19-character
						// id, those are its last four characters.
						String number = vipList.get(0).getCard_id()
								.substring(15,19);
						card_id = vipList.get(0).getCard_id();
						aq.find(R.id.card_num)
								.text(vipList.get(0).getCardName()
										+ "(" + number + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void toVipcard() {
		String money = aq.find(R.id.money).getText().toString().trim();
		
		// A missing card is checked first, then an empty amount. The amount is sent as the trimmed
		// text with no further parsing.
		if(card_id.equals("")){
			showToast("暂无会员卡");
		}else if(money.equals("")){
			showToast("请输入金额");
		}else{
			Global.toVipCard(this, card_id, money, new MStringCallback() {
				
				@Override
				public void onError(Call arg0, Exception arg1) {
				}
				
				@Override
				public void onResponse(JSONObject response) {
					// Any reply that reaches onResponse is shown as a success and closes the
					// screen, without reading the body.
					showToast("转账成功");
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-null data intent are checked. The result code is not.
		if (requestCode == 100 & data != null ) {
			String number = data.getStringExtra("number").substring(15, 19);
			String cardName=data.getStringExtra("cardName");
			card_id=data.getStringExtra("number");
			
			aq.find(R.id.card_num).text(cardName+"(" + number + ")");
		}
	}
}
