/*
 * Shows shops found by name as a picture loaded from a URL and the shop name. It reuses the
 * item_shop layout with its address line hidden. Views are found once per inflated row and kept in
 * a ViewHolder in the row's tag.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.Shop2;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Shops found by name: picture and name.
 */
public class ShopAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<Shop2.Partslist> list;

	public ShopAdapter2(Context context, ArrayList<Shop2.Partslist> list) {
		super();
		// A null list becomes an empty one, so getCount returns 0.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The address view is hidden once, at inflation. Rows this adapter recycles were all
			// made here, so they stay hidden without repeating the call.
			convertView.findViewById(R.id.tv_address).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// Recycled rows already hold their holder in the tag, so no lookup is needed.
			holder = (ViewHolder) convertView.getTag();
		}
		Shop2.Partslist shop = list.get(position);
		holder.ivIcon.setImageUrl(shop.getImgurl());
		holder.tvName.setText(shop.getShopname());
		return convertView;
	}

	/**
	 * Holds the picture and name views of one row.
	 */
	public static class ViewHolder {
		NetImageView ivIcon;
		TextView tvName;
	}
}
