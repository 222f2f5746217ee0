package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.Trip;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * 旅游积分 entries: what, when and how many points.
 */
public class TripAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Trip.TripList> list;

	public TripAdapter(Context context, ArrayList<Trip.TripList> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSub = (TextView) convertView.findViewById(R.id.tv_sub);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Trip.TripList obj = list.get(position);
		holder.tvName.setText(obj.getRemark());
		holder.tvSub.setText(obj.getAddTime());
		holder.tvAmount.setText(obj.getPoint());
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName;
		TextView tvSub;
		TextView tvAmount;
	}
}
