/*
 * Lists the names of the institutions that take a bill payment, one per row, in tv_name of
 * item_text. Each row is inflated only when none is offered for reuse. The text is reset on every
 * call, so a recycled row never keeps a former name.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.PayList;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Institutions that take a bill payment, by name.
 */
public class PayListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PayList.PpList> list;

	public PayListAdapter(Context context, ArrayList<PayList.PpList> list) {
		super();
		// PayOnlineActivity2 can hand in null before its first reply.
		if (list == null) {
			// A null list gives an empty adapter, so the list stays blank until a filled list is
			// supplied.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getItemName());
		return convertView;
	}
}
