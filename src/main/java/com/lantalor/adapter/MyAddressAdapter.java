package com.lantalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrizo.ui.XSwipeListView;
import com.lantalor.entities.MyAddress;

import java.util.ArrayList;

/**
 * 我的收货地址: the rows and swipe delete of ChooseAddressAdapter2, without its choose icon
 * (here a tap on the row opens the address for editing).
 */
public class MyAddressAdapter extends ChooseAddressAdapter2 {

	public MyAddressAdapter(ArrayList<MyAddress> list, Context context, XSwipeListView lv) {
		super(list, context, lv);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		((ViewHolder) v.getTag()).iv.setVisibility(View.GONE);
		return v;
	}
}
