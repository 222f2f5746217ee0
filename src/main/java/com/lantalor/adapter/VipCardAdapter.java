package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.VipCard;

import java.util.ArrayList;

/**
 * 会员卡 list: the same rows as VipCardChooseAdapter.
 */
public class VipCardAdapter extends VipCardChooseAdapter {

	public VipCardAdapter(Context ctx, ArrayList<VipCard> cards) {
		super(ctx, cards);
	}
}
