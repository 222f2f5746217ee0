package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Shop2;

import java.util.ArrayList;

/**
 * Goods found by name: image, name, price and the shop that sells it.
 */
public class GoodSearchAdapter extends GoodRowAdapter<Shop2.Partslist> {

	public GoodSearchAdapter(Context context, ArrayList<Shop2.Partslist> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Shop2.Partslist good) {
		return new String[] { good.getImgurl(), good.getParentname(), "" + good.getPrice(), good.getShopname() };
	}
}
