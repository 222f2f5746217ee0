package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Good;

import java.util.ArrayList;

/**
 * Goods of the order being placed: image, name, price and quantity.
 */
public class OrderGoodAdapter extends GoodRowAdapter<Good> {

	public OrderGoodAdapter(Context context, ArrayList<Good> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Good good) {
		return new String[] { good.getIamgeurl(), good.getParentname(), "" + good.getPrice(), "x" + good.getNum() };
	}
}
