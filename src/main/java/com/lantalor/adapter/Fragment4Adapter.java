/*
 * Turns Frag4Item entries into item_fragment4 menu rows. It sets an icon resource, a title and a
 * subtitle on views cached in a ViewHolder, and it shows or hides the badge again on every bind.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.entities.Frag4Item;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Menu rows: icon, title, a sub text and a count badge shown only when the count is above 0.
 */
public class Fragment4Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Frag4Item> list;

	public Fragment4Adapter(Context context, ArrayList<Frag4Item> list) {
		super();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment4, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSub = (TextView) convertView.findViewById(R.id.tv_sub);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Frag4Item item = list.get(position);
		// The icon is an int resource id, so it is set directly rather than loaded from a URL.
		holder.iv.setImageResource(item.getIcon());
		holder.tvTitle.setText(item.getTitle());
		holder.tvSub.setText(item.getSub());
		if (item.getCount() > 0) {
			// Concatenating with "" turns the int into text, because setText given a bare int
			// would treat it as a string resource id.
			holder.tvCount.setText(item.getCount() + "");
			holder.tvCount.setVisibility(View.VISIBLE);
		} else {
			// Both branches set visibility because rows are recycled. Without GONE here, a row
			// reused from an item with count 3 would still show "3" for an item with count 0.
			holder.tvCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv;
		TextView tvTitle;
		TextView tvSub;
		TextView tvCount;
	}
}
