/*
 * Offers four fixed bill types (话费, 水费, 电费, 煤气费) as a list of rows shown through Fragment4Adapter.
 * Tapping a row opens a payment screen chosen by its position: the first row has its own screen,
 * and the other three share PayOnlineActivity2, told apart by a "type" extra. The title bar's
 * right button opens the payment record screen.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.BaseActivity;
import com.lantalor.adapter.Fragment4Adapter;
import com.lantalor.entities.Frag4Item;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class PayOnlineActivity extends BaseActivity {

	private Fragment4Adapter adapter;
	private ArrayList<Frag4Item> list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_online);
		initTitlebar();
		init();
	}

	/**
	 * [描述]：渲染界面
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("在线缴费");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayOnlineActivity.this.onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("缴费记录");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(PayOnlineRecordActivity.class);
			}
		});
	}

	private void init() {
		// Rows are built locally, so the list never changes after init. Their insertion order is
		// what the click switch below relies on.
		list = new ArrayList<Frag4Item>();
		list.add(new Frag4Item(R.drawable.payonline1, "话费", "", 0));
		list.add(new Frag4Item(R.drawable.payonline2, "水费", "", 0));
		list.add(new Frag4Item(R.drawable.payonline3, "电费", "", 0));
		list.add(new Frag4Item(R.drawable.payonline4, "煤气费", "", 0));

		StaticListView lv = (StaticListView) findViewById(R.id.lv);
		adapter = new Fragment4Adapter(this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Position follows the insertion order in init: 0 opens PayOnlineActivity1 with no
				// extras, and 1, 2 and 3 open PayOnlineActivity2 with type c2670, c2680 and c2681.
				// Reordering or inserting rows above means updating these cases.
				switch (position) {
					case 0:
						goTo(PayOnlineActivity1.class);
						break;
					case 1:
						goTo(PayOnlineActivity2.class, new Intent().putExtra("type", "c2670"));
						break;
					case 2:
						goTo(PayOnlineActivity2.class, new Intent().putExtra("type", "c2680"));
						break;
					case 3:
						goTo(PayOnlineActivity2.class, new Intent().putExtra("type", "c2681"));
						break;
					default:
						break;
				}
			}
		});
	}
}
