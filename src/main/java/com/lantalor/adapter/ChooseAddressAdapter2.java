/*
 * Lists the user's addresses for picking one for an order, with a delete action on each row inside
 * an XSwipeListView. Rows whose status is "1" are shown normally with a pick icon; other rows are
 * greyed, labelled as outside the delivery range and have the icon hidden. Tapping the icon
 * returns the address as RESULT_OK and finishes the hosting Activity. Delete calls
 * Global.addressDel and, on success, removes the row and resets the list's swipe state.
 */
package com.lantalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrizo.ui.XSwipeListView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.acts.OrderActivity2;
import com.lantalor.entities.MyAddress;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 
 * 类名称：ChooseAddressAdapter2<br>
 * 类描述：选择地址Adapter<br>
 *
 */
public class ChooseAddressAdapter2 extends BaseAdapter{

	private ArrayList<MyAddress> list;
	
	private Context context;
	
	private XSwipeListView lv;
	
	/**
	 * context must be an Activity, since picking casts it to set the result and finish; lv is used
	 * only to reset swipes after a delete.
	 */
	public ChooseAddressAdapter2(ArrayList<MyAddress> list  ,   Context context , XSwipeListView lv){
		this.list = list;
		this.context = context;
		this.lv = lv;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_address, null);
			holder.tv1 = (TextView)convertView.findViewById(R.id.tv_1);
			holder.tv3 = (TextView)convertView.findViewById(R.id.tv_3);
			holder.tv4 = (TextView)convertView.findViewById(R.id.tv_4);
			holder.delete = (TextView)convertView.findViewById(R.id.delete);
			holder.iv = (ImageView)convertView.findViewById(R.id.iv_edit);
			holder.tvDefault = (TextView)convertView.findViewById(R.id.tv_defalut);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final MyAddress myAddress = list.get(position);
		holder.tv1.setText(myAddress.getContact());
		holder.tv3.setText(myAddress.getTelno());
 		holder.tv4.setText(myAddress.getAddress()+myAddress.getAddressno());
 		// Status "1" clears the label; any other value marks the address out of range.
 		if(myAddress.getStatus().equals("1")){
 			holder.tvDefault.setText("");
 			holder.tv4.setTextColor(context.getResources().getColor(R.color.black));
 			holder.iv.setVisibility(View.VISIBLE);
 		}else{
 			holder.tvDefault.setText("不在配送范围");
 			holder.tv4.setTextColor(context.getResources().getColor(R.color.gray));
 			// An INVISIBLE icon receives no touches, so out-of-range addresses cannot be picked.
 			holder.iv.setVisibility(View.INVISIBLE);
 		}
		final ViewHolder clickHolder = holder;
 		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.iv.setImageResource(R.drawable.suffer_yes);
			        /**将所选地址作为结果返回*/
					Intent intent = new Intent();
					// The whole MyAddress is sent back as the "address" extra for the caller to
					// read in its result.
					intent.putExtra("address",myAddress);
					intent.setClass(context,OrderActivity2.class);
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
			}
		});	
 		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server call identifies the address by getAddseq, not by row position.
				Global.addressDel(context, myAddress.getAddseq(), new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}
					@Override
					public void onResponse(JSONObject response) {
						// The row is removed only after the server confirms. onError does nothing,
						// so the row stays. turnToNormal resets the list's swiped state. The address
						// itself is removed, as an earlier delete may have moved its row.
						list.remove(myAddress);
						Toast.makeText(context,"删除成功",2000).show();
						notifyDataSetChanged();
						lv.turnToNormal();
					}
				});
			}
					});
		return convertView;	
	}
	public static class ViewHolder{
		TextView tv1;
		TextView tv3;
		TextView tv4;
		TextView delete;
		ImageView iv;
		TextView tvDefault;
	}

}
