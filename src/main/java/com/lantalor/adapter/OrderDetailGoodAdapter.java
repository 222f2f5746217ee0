package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.Order;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Goods of an order shown in its detail: image, name, price and quantity.
 */
public class OrderDetailGoodAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Order.GoodArray> list;

	public OrderDetailGoodAdapter(Context context, ArrayList<Order.GoodArray> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ordergood, parent, false);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order.GoodArray obj = list.get(position);
		holder.ivIcon.setImageUrl(obj.getIamgeurl());
		holder.tvName.setText(obj.getParentname());
		holder.tvPrice.setText("￥" + obj.getPrice());
		holder.tvNum.setText("x" + obj.getNum());
		return convertView;
	}

	public static class ViewHolder {
		NetImageView ivIcon;
		TextView tvName;
		TextView tvPrice;
		TextView tvNum;
	}
}
