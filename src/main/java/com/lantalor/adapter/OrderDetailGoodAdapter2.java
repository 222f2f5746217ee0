package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Order;

import java.util.ArrayList;

/**
 * The same rows as OrderDetailGoodAdapter, for OrderDetailActivity2 and the 菜市馆 order detail.
 */
public class OrderDetailGoodAdapter2 extends OrderDetailGoodAdapter {

	public OrderDetailGoodAdapter2(Context context, ArrayList<Order.GoodArray> list) {
		super(context, list);
	}
}
