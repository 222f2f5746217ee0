/*
 * Feeds a list view with contribution images. Each row inflates item_contribution once, caches its
 * NetImageView in a ViewHolder stored as the row's tag, and loads the entry's imgurl into it on
 * every bind.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.Contribution;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Contribution pictures under the points tab, one image a row.
 */
public class ContributionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Contribution> list;

	public ContributionAdapter(Context context, ArrayList<Contribution> list) {
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			// The caller's list is kept rather than copied, so later changes to it show once the
			// adapter is notified.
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contribution, parent, false);
			holder.iv = (NetImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv.setImageUrl2(list.get(position).getImgurl());
		return convertView;
	}

	public static class ViewHolder {
		NetImageView iv;
	}
}
