package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Shop;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * The shops of ShopListAdapter as grid tiles, for Fragment1's two shop grids. Fragment1 passes
 * the grid's shop type ("1" or "2"); both grids show the same tile.
 */
public class ShopListAdapter2 extends ShopListAdapter {

	public ShopListAdapter2(Context context, ArrayList<Shop> list, String type) {
		super(context, list, R.layout.item_shoplist2);
	}
}
