/*
 * Binds each coupon to an item_coupons row: its image, face value, a scope label that
 * CouponsChooseAdapter.scopeName builds from the coupon type, the count left and the end date.
 * Views are inflated once per row and found through a ViewHolder kept in the row's tag. They are
 * then refilled for whichever coupon the recycled row now shows.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView2;
import com.lantalor.entities.Coupon;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * 我的优惠券: value, scope, count left and end date of each coupon.
 */
public class CouponsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Coupon> list;

	public CouponsAdapter(Context context, ArrayList<Coupon> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false);
			holder.iv = (NetImageView2) convertView.findViewById(R.id.iv);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_0 = (TextView) convertView.findViewById(R.id.tv_0);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, so the findViewById lookups are
			// skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = list.get(position);
		holder.iv.setImageUrl2(coupon.getTickimg());
		holder.tv_num.setText(coupon.getValue());
		String type = CouponsChooseAdapter.scopeName(coupon.getType());
		holder.tv_0.setText("适用范围：" + type);
		holder.tv_1.setText("可使用：" + coupon.getSurplus() + "张");
		// Only the first 10 characters of endtime are kept, so a "yyyy-MM-dd HH:mm:ss" value
		// becomes "yyyy-MM-dd" followed by 到期. An endtime shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		holder.tv_2.setText(coupon.getEndtime().substring(0, 10) + "到期");
		return convertView;
	}

	public static class ViewHolder {
		NetImageView2 iv;
		TextView tv_num, tv_0, tv_1, tv_2;
	}
}
