/*
 * Shows a titled screen holding one ShopListFragment per second-level menu entry under the menuid
 * from the intent. onCreate reads title, menuid and shop_type and calls getshopmenu. A parsed
 * response replaces list_shopmenu and posts message 1, and handleMessage then adds one FragItem
 * per entry to the FragmentHostPlus and commits. A failed or unparsable response adds no items.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenrizo.ui.FragItem;
import com.fenrizo.ui.FragmentHostPlus;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.ShopMenu;
import com.lantalor.frags.ShopListFragment;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseFragmentActivity implements Handler.Callback {
	private String title, menuid, shop_type;
	private FragmentHostPlus fh;
	private Handler handler;
	private ArrayList<ShopMenu> list_shopmenu = new ArrayList<ShopMenu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		// Created before getshopmenu runs, so the response callback has a handler to post to.
		handler = new Handler(this);
		title = getIntent().getStringExtra("title");
		menuid = getIntent().getStringExtra("menuid");
		shop_type = getIntent().getStringExtra("shop_type");
		fh = (FragmentHostPlus) findViewById(R.id.fh);
		// 获取二级菜单
		getshopmenu(menuid);
		initTitlebar();
	}

	private void initTitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void getshopmenu(String menuid) {
		Global.getShopMenu(this, menuid, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					// Replaces the list rather than appending, so each response brings the full
					// set of entries.
					list_shopmenu = JsonUtils.getShopmenu(str);
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			for (int i = 0; i < list_shopmenu.size(); i++) {
				String titleid = list_shopmenu.get(i).getMenuid();
				String title = list_shopmenu.get(i).getName();
				// Each fragment gets its entry's menuid, an empty second argument and the
				// shop_type from the intent, and the entry's name becomes the item title.
				ShopListFragment shopListFragment = ShopListFragment
						.newInstance(titleid, "", shop_type);
				fh.addItem(new FragItem(title, shopListFragment));
			}
			// Commits once, after every entry has been added.
			fh.commit();
			break;
		default:
			break;
		}
		return false;
	}

}
