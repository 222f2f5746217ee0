/*
 * Shows a list of goods with name, price, image and optional multiple and presale tags, and hands
 * add-to-cart taps to an OnGoodAddListener. getView fills reused rows from the Good at each
 * position. Beyond the listener and context, the adapter keeps no state except the list, which is
 * the caller's own list when one is passed.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnGoodAddListener;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Good> list;
	private OnGoodAddListener listener;

	public GoodsAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
		super();
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.listener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_good, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_multiple = (TextView) convertView.findViewById(R.id.tv_multiple);
			holder.tv_booking = (TextView) convertView.findViewById(R.id.tv_booking);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btnBuy = (ImageView) convertView.findViewById(R.id.addcar);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.xj = (TextView) convertView.findViewById(R.id.xj);
			holder.dou = (ImageView) convertView.findViewById(R.id.dou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Good good = list.get(position);
		holder.tvName.setText(good.getParentname());
		// A multiple of "0" hides the tag with GONE so it takes no space; any other value is shown
		// as its text. getMultiple and getPresell must be non-null, since equals is called on
		// them.
		if (good.getMultiple().equals("0")) {
			holder.tv_multiple.setVisibility(View.GONE);
		} else {
			holder.tv_multiple.setVisibility(View.VISIBLE);
			holder.tv_multiple.setText(good.getMultiple());
		}
		if (good.getPresell().equals("1")) {
			holder.tv_booking.setVisibility(View.VISIBLE);
		}else {
			holder.tv_booking.setVisibility(View.GONE);
		}
		final ViewHolder clickHolder = holder;
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the good and the tapped button view itself. The redraw
				// afterwards lets any change the listener made to the good appear in the row.
				listener.onGoodAdd(good, clickHolder.btnBuy);
				notifyDataSetChanged();
			}
		});
		// Sop type "1" shows the xj label in place of the dou icon, and other values do the
		// reverse. INVISIBLE, unlike GONE, still takes up layout space.
		if (good.getSop_type().equals("1")) {
			holder.xj.setVisibility(View.VISIBLE);
			holder.dou.setVisibility(View.INVISIBLE);	
		} else {
			holder.xj.setVisibility(View.INVISIBLE);
			holder.dou.setVisibility(View.VISIBLE);
		}
		// Appending "" turns the price into a String whatever type getPrice returns, so the text
		// overload of setText is the one chosen.
		holder.tvPrice.setText(good.getPrice() + "");
		holder.ivIcon.setImageUrl(good.getImgurl());
		return convertView;
	}
	public static class ViewHolder {
		TextView tvName, tv_multiple, tv_booking;
		TextView tvPrice;
		ImageView btnBuy;
		NetImageView ivIcon;
		TextView xj;
		ImageView dou;
	}
}
