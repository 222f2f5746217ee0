/*
 * Binds a list of coupons to rows where the user can tick a coupon and pick how many of it to use.
 * getView fills each reused row from the coupon at its position and wires the plus, minus, row and
 * checkbox taps. Each tap writes straight into that Coupon object, so the list passed in holds the
 * user's choices. Checkbox changes are reported to the OnItemChangedListener with the row
 * position, and count changes redraw the list through notifyDataSetChanged.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView2;
import com.lantalor.entities.Coupon;
import com.lantalor.listeners.OnItemChangedListener;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class CouponsChooseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Coupon> list;
	private OnItemChangedListener listener;

	/**
	 * A null list is replaced by an empty one; otherwise the caller's list is kept by reference,
	 * so later edits to it show after notifyDataSetChanged.
	 */
	public CouponsChooseAdapter(Context context,ArrayList<Coupon> list,OnItemChangedListener listener) {
		super();
		if(list==null){
			this.list =new ArrayList<>();
		}else{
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_choose_coupons, parent,false);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1); // 有效次数
			holder.tv_0 = (TextView) convertView.findViewById(R.id.tv_0); // 适用物品
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2); // 有效期限
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.img_dou = (ImageView) convertView.findViewById(R.id.img_dou);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.rlcb = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.tvPlus = (TextView) convertView.findViewById(R.id.tvp);
			holder.tvMinus = (TextView) convertView.findViewById(R.id.tvm);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvn);
			holder.rel=(RelativeLayout) convertView.findViewById(R.id.rel);
			holder.iv=(NetImageView2) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = list.get(position);
		holder.tv_num.setText(coupon.getValue());
		holder.iv.setImageUrl2(coupon.getTickimg());
		String type = scopeName(coupon.getType());
		holder.tv_0.setText("适用范围：" + type);
		holder.tv_1.setText("可使用：" + coupon.getSurplus() + "张");
		// Keeps the first ten characters of the end time, so getEndtime must be non-null and at
		// least ten characters long or substring throws.
		holder.tv_2.setText(coupon.getEndtime().substring(0, 10) + "到期");
		holder.tvNum.setText(coupon.getUseNum() + "");
		holder.tvPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSurplus is parsed as an int on each tap. With surplus "3" and useNum 3 the
				// toast shows; with useNum 2 the count becomes 3.
				if (Integer.parseInt(coupon.getSurplus()) == coupon.getUseNum()) {
					Toast.makeText(
							context, "数量超出范围", 2000).show();

				} else {
					coupon.setUseNum(coupon.getUseNum() + 1);
					notifyDataSetChanged();
				}

			}
		});
		holder.tvMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count never drops below 1: at useNum 1 the result 0 fails the check and
				// nothing changes.
				int num = coupon.getUseNum() - 1;
				if (num >= 1) {
					coupon.setUseNum(num);
					notifyDataSetChanged();
				}

			}
		});
		holder.rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row flips the coupon's check flag and redraws, and the redraw then
				// syncs the checkbox through setChecked below.
				choose(position);
			}
		});
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				coupon.setCheck(isChecked);
				listener.onItemCheckChanged(position, isChecked);
			}
		});
		final ViewHolder checkHolder = holder;
		holder.rlcb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the box, which runs the onCheckedChanged handler above.
				// Taps on the surrounding area therefore update the coupon and notify the listener
				// the same way a direct tap does.
				checkHolder.cb.performClick();
				
			}
		});
		// The checked-change listener is attached before this call. When a reused box changes
		// state here, that handler runs and reports the change for this position.
		holder.cb.setChecked(coupon.isCheck());
		return convertView;
	}

	public void choose(int index) {
		Coupon coupon = list.get(index);
		coupon.setCheck(!coupon.isCheck());
		notifyDataSetChanged();
	}
	public static class ViewHolder {
		TextView tvNum;
		TextView tv_0, tv_1, tv_2, tv_num;
		ImageView img_dou;
		LinearLayout ll_1;
		NetImageView2 iv;
		CheckBox cb;
		TextView tvPlus;
		TextView tvMinus;
		RelativeLayout rel;
		RelativeLayout rlcb;
	}

	/** The scope label of a coupon type code. */
	static String scopeName(String code) {
		// Codes without a case leave this empty label. Switching on a null code throws
		// NullPointerException.
		String type = "";
		switch (code) {
		case "1":
			type = "全场通用";
			break;
		case "2":
			type = "好品汇除外";
			break;
		case "0205":
			type = "好品汇专场";
			break;
		case "0201":
			type = "特产专场";
			break;
		case "0202":
			type = "食品专场";
			break;
		case "0203":
			type = "家居专场";
			break;
		case "0204":
			type = "家纺专场";
			break;
		}
		return type;
	}
}
