package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.PayRecord;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * 缴费记录: item, time and state (0 充值中, 1 成功, 9 失败, as the detail screen reads it), amount.
 */
public class PayRecordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PayRecord> list;

	public PayRecordAdapter(Context context, ArrayList<PayRecord> list) {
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
		PayRecord obj = list.get(position);
		holder.tvName.setText(obj.getItemName());
		String state = obj.getRechargeState();
		if (state.equals("0")) {
			state = "充值中";
		} else if (state.equals("1")) {
			state = "成功";
		} else if (state.equals("9")) {
			state = "失败";
		}
		holder.tvSub.setText(obj.getOrderTime() + "  " + state);
		holder.tvAmount.setText(obj.getSaleAmount());
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName;
		TextView tvSub;
		TextView tvAmount;
	}
}
