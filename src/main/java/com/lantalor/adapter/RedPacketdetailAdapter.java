/*
 * Shows who took a share of a red packet: a round member picture from a URL, the member's name,
 * the time taken and the points received. Rows come from item_redpacketdetail. Their four views
 * are found once per inflated row and kept in a ViewHolder in the row's tag. Recycled rows are
 * then refilled from the entry at their new position.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.CircleUserImageView;
import com.lantalor.entities.Redpacket;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Who took a share of the red packet, when, and how many points.
 */
public class RedPacketdetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Redpacket.rebBaglist> list;

	public RedPacketdetailAdapter(Context context, ArrayList<Redpacket.rebBaglist> list) {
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
			// Four views are found only here, once per new row, and reused through the tag
			// afterwards.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_redpacketdetail, parent, false);
			holder.uImage = (CircleUserImageView) convertView.findViewById(R.id.u_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Redpacket.rebBaglist entry = list.get(position);
		holder.uImage.setImageUrl(entry.getImgurl());
		holder.tvName.setText(entry.getMemname());
		// The time is shown exactly as the server sent it, with no formatting.
		holder.tvTime.setText(entry.getTrnsdt());
		// The points value is shown with 积分 appended, so 5 shows as 5积分 and a null shows as
		// null积分.
		holder.tvAmount.setText(entry.getTrnsamount() + "积分");
		return convertView;
	}

	/**
	 * Holds the picture, name, time and amount views of one row.
	 */
	public static class ViewHolder {
		CircleUserImageView uImage;
		TextView tvName;
		TextView tvTime;
		TextView tvAmount;
	}
}
