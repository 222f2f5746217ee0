/*
 * Shows shops with a picture loaded from a URL, the shop name and the address. The public
 * constructor uses item_shop. The protected one lets a subclass supply another layout with the
 * same three view ids. Views are found once per inflated row, kept in a ViewHolder in the row's
 * tag, and refilled from the shop at each position.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.lantalor.entities.Shop;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Shops: picture, name and address.
 */
public class ShopListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Shop> list;
	/**
	 * Layout resource inflated for every new row. It is fixed at construction.
	 */
	private int layout;

	public ShopListAdapter(Context context, ArrayList<Shop> list) {
		// Defaults to item_shop, so callers of this constructor get the plain list row.
		this(context, list, R.layout.item_shop);
	}

	/**
	 * The layout must hold iv_icon, tv_name and tv_address.
	 */
	protected ShopListAdapter(Context context, ArrayList<Shop> list, int layout) {
		super();
		// A null list becomes an empty one, so getCount returns 0.
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.layout = layout;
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
			// Inflates whichever layout was given. A layout missing one of the three ids leaves
			// that holder field null, and filling it below then throws.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Shop shop = list.get(position);
		holder.ivIcon.setImageUrl(shop.getImgurl());
		holder.tvName.setText(shop.getShopname());
		holder.tvAddress.setText(shop.getAddress());
		return convertView;
	}

	/**
	 * Holds the picture, name and address views of one row.
	 */
	public static class ViewHolder {
		NetImageView ivIcon;
		TextView tvName;
		TextView tvAddress;
	}
}
