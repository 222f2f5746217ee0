package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Rows of item_record: a name, a line under it and an amount on the right.
 */
public abstract class RecordAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> list;

	public RecordAdapter(Context context, ArrayList<T> list) {
		super();
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.context = context;
	}

	/** The name, the line under it and the amount of a row. */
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
		}
		String[] t = texts(list.get(position));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(t[0]);
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(t[1]);
		((TextView) convertView.findViewById(R.id.tv_amount)).setText(t[2]);
		return convertView;
	}
}
