/*
 * Shows menu entries as a picture loaded from the entry's URL with the entry's name beside it.
 * Rows are inflated from item_icontext once and then reused. A ViewHolder stored in each row's tag
 * saves repeating the view lookups.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.MenuShow;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Menu entries under 我的排名: picture and name.
 */
public class MyRankingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuShow> list;

	public MyRankingAdapter(Context context, ArrayList<MenuShow> list) {
		super();
		// A null list becomes an empty one, so getCount returns 0.
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.context = context;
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
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder. A recycled row already carries one in its
		// tag, set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_icontext, parent, false);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuShow menu = list.get(position);
		holder.ivIcon.setImageUrl(menu.getImgurl());
		holder.tvName.setText(menu.getName());
		return convertView;
	}

	/**
	 * Caches the two views of one row so getView can fill them without searching the layout again.
	 */
	public static class ViewHolder {
		NetImageView ivIcon;
		TextView tvName;
	}
}
