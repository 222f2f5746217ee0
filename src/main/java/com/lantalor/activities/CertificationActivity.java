/*
 * Collects a real name and an ID number and submits them for identity verification. Tapping submit
 * runs reg, which trims both fields and stops at the first failing check with a toast. Only when
 * all checks pass does it call Global.setCertification; on a response it shows the server's msg,
 * copies name and identityNo from data into the shared user object, marks the user certified, sets
 * result code 10 and finishes.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);

		initTitlebar();
		init();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("\u5b9e\u540d\u8ba4\u8bc1");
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
		aq.find(R.id.submit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg();
			}
		});
	}

	private String name;
	private String idNum;

	private void reg() {
		name = aq.find(R.id.et1).getText().toString().trim();
		idNum = aq.find(R.id.et2).getText().toString().trim();

		// Checks run in order: empty name, then empty ID, then an ID length other than 18.
		if ("".equals(name)) {
			showToast(R.string.certi_1);
		} else if ("".equals(idNum)) {
			showToast(R.string.certi_3);
		} else if (idNum.length() != 18) {
			showToast(R.string.certi_4);
		} else {
			Global.setCertification(this, name, idNum, new MStringCallback() {
				// The error callback has an empty body, so after a failed request the form simply
				// stays open.
				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						String str = response.getString("msg");
						showToast(str);

						JSONObject obj = response.getJSONObject("data");
						Global.getUserInstance().setBlCertifica("1");
						Global.getUserInstance().setRealname(obj.getString("name"));
						Global.getUserInstance().setIdcard(obj.getString("identityNo"));

						setResult(10);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
