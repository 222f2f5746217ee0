/*
 * Shows cart goods with a checkbox, name, price, quantity and plus/minus controls, and writes
 * every change straight into the Good objects of the shared list. Plus raises the quantity up to
 * the stock. Minus lowers it down to 1, and one more press asks the server to delete the item; on
 * success the stored unread cart count drops by one, the item leaves the list and onItemDel is
 * called. Check state lives on each Good, so it survives row recycling, and the listener hears of
 * quantity and check changes.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnItemChangedListener;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class VegetableCartAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller. A null argument becomes an empty list.
	 */
	private ArrayList<Good> list;
	private Context context;

	private OnItemChangedListener listener;
	public VegetableCartAdapter(Context ctx,ArrayList<Good> goods,OnItemChangedListener listener) {
		if(goods==null){
			list = new ArrayList<Good>();
		}else{
			list = goods;
		}
		this.context = ctx;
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
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with the parent and false applies the row root's layout params without
			// attaching the row twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vegetablecart,parent,false);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.divider = convertView.findViewById(R.id.v_divider);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPlus = (ImageView) convertView.findViewById(R.id.tvp);
			holder.tvMinus = (ImageView) convertView.findViewById(R.id.tvm);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvn);
			holder.tvPriceDiscount = (TextView) convertView.findViewById(R.id.tv_pricediscount);
			holder.rlcb = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Good good = list.get(position);
		// getStatus must not be null. "N" hides the quantity controls and checkbox area and marks
		// the good checked; "Y" shows them. Any other status keeps whatever visibility the
		// recycled row had.
		if(good.getStatus().equals("N")){
			holder.tvPlus.setVisibility(View.INVISIBLE);
			holder.tvMinus.setVisibility(View.INVISIBLE);
			holder.tvNum.setVisibility(View.INVISIBLE);
			holder.tvNum.setVisibility(View.INVISIBLE);
			holder.rlcb.setVisibility(View.INVISIBLE);
			good.setCheck(true);
		}else if(good.getStatus().equals("Y")){
			holder.tvPlus.setVisibility(View.VISIBLE);
			holder.tvMinus.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.rlcb.setVisibility(View.VISIBLE);
		}
		holder.tvName.setText(good.getParentname());
		holder.tvPriceDiscount.setText(String.valueOf(good.getPrice()));
		holder.tvNum.setText(good.getNum() + "");


		holder.tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getStock is parsed on each click, so it must be an integer string. With stock 5,
				// presses add one until num equals 5, and the next press shows the toast instead.
				if (good.getNum() == Integer.parseInt(good.getStock())){
					Toast.makeText(context, "数量超出范围", 2000).show();
				}else {
					good.setNum(good.getNum() + 1);
					Log.d("oooooooobjNum", good.getNum() + "");

					// Redraws so the new number appears, then tells the listener which position
					// changed.
					notifyDataSetChanged();
					listener.onItemChanged(position);
				}
			}
		});
		holder.tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// num 3 becomes 2 locally with no server call. num 1 would become 0, so the item
				// is deleted on the server instead.
				int newNum = good.getNum() - 1;
				if(newNum>=1){
					good.setNum(newNum);
					notifyDataSetChanged();
					listener.onItemChanged(position);
				}else{
					//删除本商品
					Global.deleteHcGoodsCar(context, true, good.getParent(), new MStringCallback() {
						@Override
						public void onResponse(JSONObject response) {
							// Runs only after the server answers. The good is removed by object
							// rather than by the bound position. onError does nothing, so after a
							// failed call the item stays with quantity 1.
							SharedPreferencesUtils.keepHcCartUnread(context, SharedPreferencesUtils.readHcCartUnread(context)-1);
							list.remove(good);
							notifyDataSetChanged();
							listener.onItemDel();
						}
						@Override
						public void onError(Call call, Exception e) {
						}
					});
				}
			}
		});
		// setChecked below runs after this listener is attached. When binding changes the box's
		// state, this handler runs too: it stores the same value again and calls
		// onItemCheckChanged.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				good.setIsCheck(isChecked);
				listener.onItemCheckChanged(position, isChecked);
			}
		});
		final ViewHolder clickHolder=holder;
		// The wider area around the box forwards taps to it. performClick toggles the box and so
		// runs the listener above.
		holder.rlcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.cb.performClick();
			}
		});
		holder.cb.setChecked(good.isCheck());
		holder.ivIcon.setImageUrl(good.getImgurl());
		return convertView;
	}
	
	/**
	 * 点击item
	 */
	public void clickItem(int position){
		// Flips only the stored flag and redraws. The rebind's setChecked then fires the checkbox
		// listener for this row if it is on screen.
		Good good = list.get(position);
		good.setIsCheck(!good.isCheck());
		notifyDataSetChanged();
	}
	
	/**
	 * 全选或者全不选
	 */
	public void checkAll(boolean ischeck){
		// Only "Y" goods change, so "N" goods keep the check forced on them in getView.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getStatus().equals("Y")){
				list.get(i).setIsCheck(ischeck);
			}
		}
		notifyDataSetChanged();
	}
	
	public static class ViewHolder{
		View divider;
		RelativeLayout rlcb;
		CheckBox cb;
		TextView tvName;
		TextView tvNum;
		TextView tvPriceDiscount;
		ImageView tvPlus;
		ImageView tvMinus;
		ImageView ivDel;
		NetImageView ivIcon;
	}
}
