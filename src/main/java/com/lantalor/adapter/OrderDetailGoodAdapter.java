package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Order;

import java.util.ArrayList;

/**
 * Goods of an order shown in its detail: image, name, price and quantity.
 */
public class OrderDetailGoodAdapter extends GoodRowAdapter<Order.GoodArray> {

	public OrderDetailGoodAdapter(Context context, ArrayList<Order.GoodArray> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Order.GoodArray good) {
		return new String[] { good.getIamgeurl(), good.getParentname(), "" + good.getPrice(), "x" + good.getNum() };
	}
}
