/*
 * Shows one payment record. It reads the bill id passed as the id extra, requests that bill
 * through Global.getBillDetail, and fills six text views from the PayRecord parsed out of the
 * reply's data field.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.PayRecord;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnlineRecordDatailActivity extends BaseActivity {

	private PayRecord payRecord;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_online_record_datail);
		// The record list screen puts the tapped record's bill id here.
		id = getIntent().getStringExtra("id");
		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("缴费记录");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getDetail(id);
	}

	private void getDetail(String id) {
		Global.getBillDetail(PayOnlineRecordDatailActivity.this, id, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					payRecord = JsonUtils.parse2Obj(data, PayRecord.class);
					aq.find(R.id.tv_1).text(payRecord.getSaleAmount());
					aq.find(R.id.tv_2).text(payRecord.getItemName());
					aq.find(R.id.tv_3).text(payRecord.getRechargeAccount());
					aq.find(R.id.tv_4).text(payRecord.getOrderTime());
					aq.find(R.id.tv_5).text(payRecord.getBillId());
					// Maps the recharge state code to a label: 0 shows recharging, 1 shows success
					// and 9 shows failure. Any other code leaves tv_6 as it was.
					String state = payRecord.getRechargeState();
					if (state.equals("0")) {
						aq.find(R.id.tv_6).text("充值中");
					} else if (state.equals("1")) {
						aq.find(R.id.tv_6).text("成功");
					} else if (state.equals("9")) {
						aq.find(R.id.tv_6).text("失败");
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}

}
