package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.VipCardDetail;

import java.util.ArrayList;

/**
 * Records of one member card: what, when and the money.
 */
public class VipCardDetailAdapter extends RecordAdapter<VipCardDetail.Node> {

	public VipCardDetailAdapter(Context context, ArrayList<VipCardDetail.Node> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(VipCardDetail.Node entry) {
		return new String[] { entry.getRemark(), entry.getAddTime(), entry.getMoney() };
	}
}
