/*
 * Lists category names as tiles and marks the one at the grid's checked position with the "on"
 * background and every other tile with "off". The checked position is read from the grid on each
 * getView call. So after the check moves, the rows must be redrawn for the highlight to follow.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.StaticGridView;
import com.lantalor.entities.ShopMenu;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Category tiles of the grid. The tile at the grid's checked position is highlighted.
 */
public class MenulistAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopMenu> list;
	private StaticGridView grid;

	public MenulistAdapter(Context context, ArrayList<ShopMenu> list, StaticGridView grid) {
		super();
		// A null list becomes an empty one, so the grid shows no tiles.
		if (list == null) {
			this.list = new ArrayList<ShopMenu>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.grid = grid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menulist, parent, false);
		}
		tv = (TextView) convertView.findViewById(R.id.tv_name);
		tv.setText(list.get(position).getName());
		// Both branches set a background because a recycled tile may still carry the "on" one from
		// its former position.
		if (grid.getCheckedItemPosition() == position) {
			tv.setBackgroundResource(R.drawable.bg_menulist_on);
		} else {
			tv.setBackgroundResource(R.drawable.bg_menulist_off);
		}
		return convertView;
	}
}
