/*
 * Draws shop menu entries as equal-width tiles inside a HorizontalListView, with the selected tile
 * on a different background. Each getView call resizes the tile from the screen width. It also
 * reads the selection from the HorizontalListView passed in, so a redraw is what updates the
 * highlighted tile.
 */
package com.lantalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.HorizontalListView;
import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.entities.ShopMenu;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class MenulistAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<ShopMenu> list;
	private HorizontalListView hlv;

	public MenulistAdapter2(Context context, ArrayList<ShopMenu> list, HorizontalListView hlv) {
		super();
		if (list == null) {
			this.list = new ArrayList<ShopMenu>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.hlv = hlv;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fshoplist2, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopMenu menu = list.get(position);
		holder.tv_name.setText(menu.getName());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rel.getLayoutParams();
		// Four tiles share the screen width less 40dp. For example, on a 1080px screen where 40dp
		// converts to 120px, each tile is (1080 - 120) / 4 = 240px wide and 240 / 2 - 10 = 110px
		// high. The context must be an Activity or the cast throws ClassCastException.
		lp.width = (DensityUtil.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 40)) / 4;
		lp.height = lp.width / 2 - 10;
		// Each of positions 0 to 4 has its own drawable pair, with suffix _1 when selected and _0
		// otherwise. Other positions have no case and keep whatever background the reused view
		// already had.
		if (hlv.getSelectedItemPosition() == position) {
			switch (position) {
			case 0:
				holder.rel.setBackgroundResource(R.drawable.m1_1);
				break;
			case 1:
				holder.rel.setBackgroundResource(R.drawable.m2_1);
				break;
			case 2:
				holder.rel.setBackgroundResource(R.drawable.m3_1);
				break;
			case 3:
				holder.rel.setBackgroundResource(R.drawable.m4_1);
				break;
			case 4:
				holder.rel.setBackgroundResource(R.drawable.m5_1);
				break;

			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				holder.rel.setBackgroundResource(R.drawable.m1_0);
				break;
			case 1:
				holder.rel.setBackgroundResource(R.drawable.m2_0);
				break;
			case 2:
				holder.rel.setBackgroundResource(R.drawable.m3_0);
				break;
			case 3:
				holder.rel.setBackgroundResource(R.drawable.m4_0);
				break;
			case 4:
				holder.rel.setBackgroundResource(R.drawable.m5_0);
				break;

			default:
				break;
			}
		}
		// The params object was changed in place; setting it back makes the view apply the new
		// size.
		holder.rel.setLayoutParams(lp);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		RelativeLayout rel;
	}
}
