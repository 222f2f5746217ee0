/*
 * Lets the user type a keyword, pick whether to search goods or shops, and opens
 * VegetableSearchActivity2 with the keyword, type and the coordinates passed in. Past searches
 * live in SharedPreferences as one comma-joined string under "history", newest first. save adds to
 * it and clear empties it, and both then call refresh, which rebuilds the list and its footer row
 * from that string. Tapping a history row searches that text again without saving it.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.MenuItem;
import com.fenrizo.ui.PopupMenuForSearch;
import com.tellelin.framework.BaseActivity2;
import com.lantalor.adapter.MArrayAdapter2;
import com.selvorix.marketforbuyer.R;

public class VegetableSearchActivity extends BaseActivity2 implements Handler.Callback {

	private EditText auto;
	/**
	 * One Intent is reused for every search, so each doSearch overwrites the same four extras;
	 * onNewIntent swaps in the received intent.
	 */
	private Intent intent;
	private MArrayAdapter2 adapter_history;
	private ListView lv;
	private View footer;
	private TextView tv_name;
	/**
	 * Sent as the search type; showPopUp switches it between "patName" for goods and "shopname"
	 * for shops.
	 */
	private String type="patName";
	private String slat;
	private String slong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		intent = new Intent();
		// The coordinates go unchanged to the results screen and are null if the caller sent none.
		slong=getIntent().getStringExtra("slong");
		slat=getIntent().getStringExtra("slat");
		initTitlebar();
		initAutoCompleteTextView();
	}

	private void initAutoCompleteTextView() {
		lv = (ListView) findViewById(R.id.lv);
		auto = (EditText) findViewById(R.id.auto);
		footer = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer,null);
		tv_name = (TextView) footer.findViewById(R.id.tv_name);
		lv.addFooterView(footer);
		refresh();
	}

	private void refresh() {
		SharedPreferences sp = getSharedPreferences("com.selvorix.marketforbuyer", MODE_PRIVATE);
		String save_history = sp.getString("history", "");
		if (!"".equals(save_history)) {// 历史记录不为空
			// split drops a trailing empty piece, so a stored "egg," gives the single row "egg".
			final String[] hisArrays = save_history.split(",");
			adapter_history = new MArrayAdapter2(aq, hisArrays);
			lv.setAdapter(adapter_history);
			// Each refresh replaces the adapter and item listener with ones bound to the newly
			// split array.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					doSearch(hisArrays[position]);
				}
			});
			tv_name.setText("清除全部搜索记录");
			// With history the footer becomes a clear-all button; without it the footer only shows
			// a message and its listener is removed.
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clear();
				}
			});
		} else {// 历史记录为空
			adapter_history = new MArrayAdapter2(aq, new String[] {});
			lv.setAdapter(adapter_history);
			tv_name.setText("暂无搜索记录");
			footer.setOnClickListener(null);
		}
	}

	// 保存搜索记录  去重操作
	private void save() {
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("com.selvorix.marketforbuyer", MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		String[] hisArrays=save_Str.split(",");
		// An exact match anywhere in history returns early, so repeating a search neither
		// duplicates it nor moves it to the front.
		for(int i=0;i<hisArrays.length;i++){
			if(hisArrays[i].equals(text)){
				return;
			}
		}
		// New text is put in front: with history "apple,pear" and text "egg" the stored string
		// becomes "egg,apple,pear".
		StringBuilder sb = new StringBuilder(text + ",");
		sb.append(save_Str);
		sp.edit().putString("history", sb.toString()).commit();
		refresh();
	}

	private void clear() {
		SharedPreferences sp = getSharedPreferences("com.selvorix.marketforbuyer", MODE_PRIVATE);
		sp.edit().putString("history", "").commit();
		refresh();
	}

	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button btnSearch =(Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving runs before the search, so the history list is rebuilt before the results
				// screen opens.
				save();
				doSearch(auto.getText().toString());
			}
		});
		aq.find(R.id.choose).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});
	}

	private void showPopUp(View v) {
		PopupMenuForSearch popupMenu = new PopupMenuForSearch(this);
		popupMenu.add(0, "商品", ContextCompat.getDrawable(this, R.drawable.search_good));
		popupMenu.add(1, "店铺", ContextCompat.getDrawable(this, R.drawable.search_shop));
		popupMenu.showDropDown(v);
		popupMenu.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItem item) {
				if(item.getItemId()==0){
					type="patName";
					aq.find(R.id.tv_name).text("商品");
				}else if(item.getItemId()==1){
					type="shopname";
					aq.find(R.id.tv_name).text("店铺");
				}
			}
		});
	}
	
	private void doSearch(String text) {
		// Text that is blank after trimming only shows a toast; otherwise the untrimmed text is
		// sent as keyword.
		if ("".equals(text.trim())) {
			showToast("请输入关键字");
		} else {
			intent.putExtra("keyword", text);
			intent.putExtra("type", type);
			intent.putExtra("slong", slong);
			intent.putExtra("slat", slat);
			goTo(VegetableSearchActivity2.class, intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		this.intent = intent;
		super.onNewIntent(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
