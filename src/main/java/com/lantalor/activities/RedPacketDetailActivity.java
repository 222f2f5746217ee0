/*
 * Shows a received red packet, passed as the serializable packet extra, with a redtype extra
 * choosing how its summary reads. For p2p packets the header shows the packet's own remark and one
 * packet of cardamt points. For any other type it reads the first rebBaglist entry for remark,
 * claimed count, balance and the pin marker. The entry list is then handed through the handler to
 * a RedPacketdetailAdapter.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.CircleUserImageView;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.BaseActivity;
import com.lantalor.adapter.RedPacketdetailAdapter;
import com.lantalor.entities.Redpacket;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class RedPacketDetailActivity extends BaseActivity implements Handler.Callback {
	private CircleUserImageView u_image;
	private RedPacketdetailAdapter adapter;
	private Handler handler;
	private ArrayList<Redpacket.rebBaglist> list;
	private StaticListView lv;
	private Redpacket packet;
	private String redtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacketdetail2);
		handler = new Handler(this);
		redtype = getIntent().getStringExtra("redtype");
		initTitlebar();
		init();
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
		lv = (StaticListView) findViewById(R.id.lv);
	}

	private void init() {
		packet = (Redpacket) getIntent().getSerializableExtra("packet");
		u_image = (CircleUserImageView) findViewById(R.id.u_image);
		u_image.setImageUrl(packet.getSendurl());
		aq.find(R.id.name).text(packet.getName() + "的红包");
		list = packet.getRebBaglist();
		if (redtype.equals("p2p")) {
			aq.find(R.id.tv_title).text(packet.getRemark());
			aq.find(R.id.amount).text("1" + "个红包" + "" + "共" + packet.getCardamt() + "积分");
		} else {
			String size = list.get(0).getSize();
			String numsize = list.get(0).getNumsize();
			// numsize is the total count and size what is left, so numsize 10 and size 3 give 7
			// claimed, shown as 已领取7/10个.
			int claimed = Integer.parseInt(numsize) - Integer.parseInt(size);
			aq.find(R.id.tv_title).text(list.get(0).getRemark());
			aq.find(R.id.amount).text("已领取" + claimed + "/" + list.get(0).getNumsize() + "个，共" + list.get(0).getGbalance()
					+ "/" + list.get(0).getCardamt() + "积分");
			// The pin view is shown only for entries of type SJ.
			if (list.get(0).getType().equals("SJ")) {
				aq.find(R.id.pin).visible();
			} else {
				aq.find(R.id.pin).gone();
			}
		}

		// An empty money string hides the rel1 row. Otherwise the value is shown through Double,
		// so 5 displays as 5.0.
		if (packet.getMoney().equals("")) {
			aq.find(R.id.rel1).gone();
		} else {
			aq.find(R.id.rel1).visible();
			double d = Double.parseDouble(packet.getMoney());
			aq.find(R.id.money).text("" + d);
		}
		// The adapter is attached when the looper handles this message, after onCreate has
		// finished.
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter = new RedPacketdetailAdapter(this, list);
			lv.setAdapter(adapter);
			break;
		}
		return false;
	}
}
