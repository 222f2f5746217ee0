/*
 * Shows one system message, whose id comes in the "id" extra. initViews makes the handler before
 * it starts the request, so the handler already exists when the callback sends message 1. A good
 * reply is parsed into systemMessage, and message 1 then fills the title, date and content views
 * and hides tv4. On a failed request or a JSONException nothing is filled in and no error is
 * shown.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.SystemMessage;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailActivity extends BaseFragmentActivity implements Handler.Callback {

	private static final int PERMISSION_REQUEST_CODE = 10;
	private String docno;
	private String msgid;
	private Handler handler;
	private SystemMessage systemMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg_detail);
		// Must be read before initViews, which sends it with the request.
		msgid = getIntent().getStringExtra("id");
		initTitlebar();
		initViews();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("消息详情");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initViews() {
		// Made before the request is started, because the reply callback sends to it.
		handler = new Handler(this);
		Global.getSystemMessageDetail(this, msgid, new MStringCallback() {

			@Override
			public void onResponse(JSONObject jsonobj) {
				try {
					// If getString or parsing throws, message 1 is never sent and the views are
					// left as they are.
					systemMessage = JsonUtils.parse2Obj(jsonobj.getString("data"), SystemMessage.class);
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call paramCall, Exception paramException) {
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// systemMessage is assigned before message 1 is sent, so it is set when this case runs.
				aq.find(R.id.tv1).text(systemMessage.getTitle());
				aq.find(R.id.tv2).text(systemMessage.getMsgdate());

				aq.find(R.id.tv3).text(systemMessage.getContent());
				// tv4 is hidden whenever a message is shown here.
				aq.find(R.id.tv4).gone();
				break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
