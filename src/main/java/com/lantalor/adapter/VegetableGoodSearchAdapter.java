package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Shop2;

import java.util.ArrayList;

/**
 * 菜市馆 goods search: the same rows as GoodSearchAdapter.
 */
public class VegetableGoodSearchAdapter extends GoodSearchAdapter {

	public VegetableGoodSearchAdapter(Context context, ArrayList<Shop2.Partslist> list) {
		super(context, list);
	}
}
