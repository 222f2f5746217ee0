/*
 * Shows the user's favourite goods as rows with name, price and image, and lets each row be
 * removed from the favourites. A delete tap opens a confirmation dialog; on yes,
 * Global.deleteGoodsCollect is called with the good's getParent value. Only the success callback
 * removes the good from the list and redraws. When a list is passed in, the adapter works on that
 * same object, so the caller sees removals too.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.NetImageView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.thm.Global;
import com.lantalor.entities.Good;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class FavAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<Good> list;

	public FavAdapter2(Context context, ArrayList<Good> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fav, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btnBuy = (ImageView) convertView.findViewById(R.id.btn_buy);
			holder.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.xj=(TextView) convertView.findViewById(R.id.xj);
			holder.dou = (ImageView) convertView.findViewById(R.id.dou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Good good = list.get(position);
		holder.tvName.setText(good.getParentname());
		
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog captures this row's good, so confirming deletes the good that was
				// shown when the button was tapped, even if the row view is reused later.
				new ConfirmDialog(context, "是否删除？", new MDialogListener() {
					@Override
					public void onYes() {
						Global.deleteGoodsCollect(context, true, good.getParent(), new MStringCallback() {
							@Override
							public void onError(Call call, Exception e) {
								
							}
							@Override
							public void onResponse(JSONObject response) {
								Toast.makeText(context, "删除收藏成功", 2000)
								.show();
								// The good is removed by object rather than by position, so
								// positions shifting after earlier removals do not affect which
								// entry goes.
								list.remove(good);
								notifyDataSetChanged();
							}
						});
					}
					@Override
					public void onNO() {
						
					}
				}).show();
			}
		});
		
		// Sop type "1" shows the xj label and hides the dou icon, and any other value does the
		// reverse. INVISIBLE, unlike GONE, still takes up layout space. getSop_type must be
		// non-null because equals is called on it.
		if (good.getSop_type().equals("1")) {
			holder.xj.setVisibility(View.VISIBLE);
			holder.dou.setVisibility(View.INVISIBLE);	
		}else {
			holder.xj.setVisibility(View.INVISIBLE);
			holder.dou.setVisibility(View.VISIBLE);
		}
		holder.tvPrice.setText(good.getPrice() + "");
		holder.ivIcon.setImageUrl(good.getImgurl());
		return convertView;
	}
	public static class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		ImageView btnBuy;
		NetImageView ivIcon;
		TextView xj;
		ImageView dou;
	}
}
