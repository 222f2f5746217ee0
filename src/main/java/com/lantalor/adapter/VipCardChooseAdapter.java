package com.lantalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantalor.entities.VipCard;

import java.util.ArrayList;

/**
 * Cards picked with one tap: the rows of VipCardChooseAdapter2 without the check box.
 */
public class VipCardChooseAdapter extends VipCardChooseAdapter2 {

	public VipCardChooseAdapter(Context ctx, ArrayList<VipCard> cards) {
		super(ctx, cards, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		((ViewHolder) v.getTag()).rl_cb.setVisibility(View.GONE);
		return v;
	}
}
