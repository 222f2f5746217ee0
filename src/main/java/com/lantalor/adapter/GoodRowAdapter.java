/*
 * Binds each element of a list to an item_ordergood row. The subclass's texts supplies four
 * strings per element, and getView writes them into the image, name, price and right-hand views.
 * The list passed in is kept by reference, so later changes to it show once the adapter is told to
 * refresh.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Rows of item_ordergood: a goods' image, name, price and a line on the right.
 */
public abstract class GoodRowAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> list;

	public GoodRowAdapter(Context context, ArrayList<T> list) {
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.context = context;
	}

	/** The image url, name, price and right-hand line of a row. */
	protected abstract String[] texts(T item);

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
		// A new row is inflated only when the list view offers none to recycle. Views are looked
		// up again on every call because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ordergood, parent, false);
		}
		// texts must return at least four strings or the indexing below throws. Index 2 gets a ￥
		// prefix, so "12.5" shows as ￥12.5.
		String[] t = texts(list.get(position));
		((NetImageView) convertView.findViewById(R.id.iv_icon)).setImageUrl(t[0]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(t[1]);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + t[2]);
		((TextView) convertView.findViewById(R.id.tv_num)).setText(t[3]);
		return convertView;
	}
}
