/*
 * Binds cart goods to list_item_cart rows, lets the user change quantities, tick goods and delete
 * them, and reports each change to an OnItemChangedListener so the host can recompute. Quantity
 * and check state live on the Good objects, so notifyDataSetChanged redraws from them. getView
 * reads each good's flags: bl_valid "N" hides the quantity controls and checkbox and calls
 * setCheck(true), presell "1" hides the checkbox and shows a booking label, and sop_type chooses
 * between xj and dou. Deleting asks for confirmation, calls Global.deleteGoodsCar, and on success
 * lowers the stored cart-unread count and removes the good. clickItem and checkAll change check
 * state from outside the rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.NetImageView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnItemChangedListener;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class CartAdapter2 extends BaseAdapter{

	private ArrayList<Good> list;
	public static class ViewHolder{
		CheckBox cb;
		ImageView dou;
		TextView tvName;
		NetImageView ivIcon;
		TextView tvNum;
		TextView tvPlus;
		TextView tvMinus;
		TextView tvPriceDiscount;
		TextView tv_booking;
		RelativeLayout rlcb;
		TextView xj;
		ImageView ivDel;
		View divider;
	}
	private OnItemChangedListener listener;
	private Context context;
	/**
	 * A null list becomes an empty one, so getCount works. A non-null list is kept by reference,
	 * so deletions here also remove the good from the caller's list.
	 */
	public CartAdapter2(Context context,ArrayList<Good> list , OnItemChangedListener listener){
		if(list == null){
			this.list = new ArrayList<>();
		}else{
			this.list = list;
		}
		this.context = context;
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return list.size()
				;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart,parent,false);
			holder.cb = (CheckBox)convertView.findViewById(R.id.cb);
			holder.divider = convertView.findViewById(R.id.v_divider);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvPlus = (TextView)convertView.findViewById(R.id.tvp);
			holder.tvMinus = (TextView)convertView.findViewById(R.id.tvm);
			holder.tvNum = (TextView)convertView.findViewById(R.id.tvn);
			holder.tv_booking = (TextView)convertView.findViewById(R.id.tv_booking);
			holder.tvPriceDiscount = (TextView)convertView.findViewById(R.id.tv_pricediscount);
			holder.rlcb = (RelativeLayout)convertView.findViewById(R.id.rl_cb);
			holder.ivIcon = (NetImageView)convertView.findViewById(R.id.iv_icon);
			holder.ivDel = (ImageView)convertView.findViewById(R.id.iv_del);
			holder.xj = (TextView)convertView.findViewById(R.id.xj);
			holder.dou = (ImageView)convertView.findViewById(R.id.dou);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Good good = list.get(position);
		// Values other than "Y" or "N" leave the quantity controls as the recycled row last had
		// them.
		if(good.getBl_valid().equals("N")){
			holder.tvPlus.setVisibility(View.INVISIBLE);
			holder.tvMinus.setVisibility(View.INVISIBLE);
			holder.tvNum.setVisibility(View.INVISIBLE);
			holder.tvNum.setVisibility(View.INVISIBLE);
			holder.rlcb.setVisibility(View.INVISIBLE);
			good.setCheck(true);
		}else if(good.getBl_valid().equals("Y")){
			holder.tvPlus.setVisibility(View.VISIBLE);
			holder.tvMinus.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.rlcb.setVisibility(View.VISIBLE);
		}
		// Sets rlcb for presell only; the following block makes the final choice for rlcb.
		if(good.getPresell().equals("1")){
			holder.rlcb.setVisibility(View.INVISIBLE);
			holder.tv_booking.setVisibility(View.VISIBLE);
		}else{
			holder.rlcb.setVisibility(View.VISIBLE);
			holder.tv_booking.setVisibility(View.GONE);
		}
		// The checkbox area is hidden when either condition holds, so a valid, non-presell good is
		// the only case that shows it; both sides are always evaluated because | does not
		// short-circuit.
		if(good.getBl_valid().equals("N") | good.getPresell().equals("1"))
		{
			holder.rlcb.setVisibility(View.INVISIBLE);
		}
		else{
			holder.rlcb.setVisibility(View.VISIBLE);
		}
		//小计
		if(good.getSop_type().equals("1")){
			holder.xj.setVisibility(View.VISIBLE);
			holder.dou.setVisibility(View.INVISIBLE);
		}else{
			holder.xj.setVisibility(View.INVISIBLE);
			holder.dou.setVisibility(View.VISIBLE);
		}
			holder.tvName.setText(good.getParentname());
			holder.tvPriceDiscount.setText(String.valueOf(good.getPrice()));
		holder.tvNum.setText(good.getNum()+"");
		// Listeners are recreated on each bind, capturing this row's good and position, so a
		// recycled view never acts on its previous good.
		holder.tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restqty must be an integer string, or parseInt throws. Plus is refused once num
				// has reached it.
				if(good.getNum() >= Integer.parseInt(good.getRestqty())){
					Toast.makeText(context,"数量超出范围",2000).show();
                     }
				else{
					good.setNum(good.getNum() + 1);
					notifyDataSetChanged();
				listener.onItemChanged(position);
					}
			}
		});
		holder.tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = good.getNum()-1;
				// Quantity never goes below 1: at num 1 minus does nothing and the listener is not
				// told.
				if(num >= 1){
					good.setNum(num);
					notifyDataSetChanged();
					listener.onItemChanged(position);
				}
			}
		});
		// Set before setChecked below, so when a recycled box differs from this good's state the
		// bind itself fires this listener with the good's own value and calls onItemCheckChanged.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				good.setIsCheck(isChecked);
				listener.onItemCheckChanged(position, isChecked);
			}
		});
		final ViewHolder clickHolder = holder;
		holder.rlcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The larger area around the checkbox toggles it through performClick, which runs
				// the check listener above.
				clickHolder.cb.performClick();
			}
		});
		holder.cb.setChecked(good.isCheck());
		holder.ivIcon.setImageUrl(good.getIamgeurl());
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(context,"是否删除？",new MDialogListener() {
					@Override
					public void onYes() {
						// onError is empty, so a failed delete leaves the good in the cart with no
						// message.
						Global.deleteGoodsCar(context,true,good.getParent(),new MStringCallback() {
							@Override
							public void onError(Call call, Exception e) {

							}

							@Override
							public void onResponse(JSONObject response) {
								// Each confirmed delete lowers the stored unread count by exactly
								// one.
								SharedPreferencesUtils.keepCartUnread(context, SharedPreferencesUtils.readCartUnread(context) - 1);

								// Removed by object rather than position, since earlier deletes
								// may have shifted this good's index.
								list.remove(good);
								notifyDataSetChanged();
								listener.onItemDel();
								Toast.makeText(context,"删除成功",2000).show();
							}
						});

					}

					@Override
					public void onNO() {

					}
				}).show();
			}
		});
		// The last row hides its divider; any other row shows it again, as a recycled view may
		// have hidden it.
		if(position == list.size()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * 重新选择的时候 刷新
	 * @param position
	 */
	public void clickItem(int position){
		// Flips the stored state and redraws; position must be a valid index into the list.
		Good g = list.get(position);
		g.setIsCheck(!g.isCheck());
		notifyDataSetChanged();
	}
	/**
	 * 全选 或者全不选
	 * @param ischeck 
	 */
	public void checkAll(boolean ischeck){
		// Only goods with bl_valid "Y" change; invalid ones keep their current state.
		for(int i = 0;i < list.size();i++){
			if(list.get(i).getBl_valid().equals("Y")){
				list.get(i).setIsCheck(ischeck);
			}
		}
		notifyDataSetChanged();
	}
	
}
