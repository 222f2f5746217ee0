/*
 * Shows one order passed in the intent extra "order": status, number, time, total, memo and shop
 * name go into fixed views, and its goods into a StaticListView through OrderDetailGoodAdapter2.
 * onCreate reads the order before calling initTitlebar, which both finds the views and fills them,
 * so the order must be set first.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrizo.ui.HorizontalDetailTextView;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.HcBaseActivity;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.lantalor.adapter.OrderDetailGoodAdapter2;
import com.lantalor.entities.Order;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * 订单详情页面
 */
public class VegetableOrderDetailActivity extends HcBaseActivity{
	private TextView tvMemo, tvb3;
	private StaticListView slv3;
	private Order order;
	private HorizontalDetailTextView hdt0, hdt1, hdt5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetableorderdetail);
		// The order comes only from the launching intent; the screen does no loading of its own.
		order = (Order) getIntent().getSerializableExtra("order");
		initTitlebar();		 
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("订单详情");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});		
	
		tvb3=(TextView)findViewById(R.id.tv_b3);
		tvMemo=(TextView)findViewById(R.id.et_memo);
		slv3=(StaticListView)findViewById(R.id.slv_3);
		hdt0=(HorizontalDetailTextView)findViewById(R.id.hdt0);
		hdt1=(HorizontalDetailTextView)findViewById(R.id.hdt1);
		hdt5=(HorizontalDetailTextView)findViewById(R.id.hdt5);
		hdt0.setText("订单状态:", order.getStatus());
		hdt1.setText("订单编号:", order.getDocno());
		hdt5.setText("订单时间:", order.getAppdate());
		// The total is the order's money passed through NumberFomatUtils.formatFloat, with the
		// label in front.
		tvb3.setText("商品总价："+ NumberFomatUtils.formatFloat(order.getMoney()));
		tvMemo.setText(order.getBz());
		aq.find(R.id.shopname).text(order.getShopname());
		setGoodList();
	}
	
	private void setGoodList(){
		// The goods rows are passed to the adapter as the order holds them, with no filtering
		// here.
		ArrayList<Order.GoodArray>list=order.getGoodarray();
		slv3.setAdapter(new OrderDetailGoodAdapter2(this, list));
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
