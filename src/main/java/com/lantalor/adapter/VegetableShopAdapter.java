/*
 * Lists shops with name, distance, logo and a preview of up to three of their goods, each with its
 * image and price. The shop status picks the colors: black text and no notice for "1", gray text
 * and an out-of-range notice for "2". Rows are recycled through a ViewHolder. The goods branches
 * set every slot's visibility on each bind, so a row never shows goods from the shop it showed
 * before.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView2;
import com.lantalor.entities.VegetableShop;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
*菜市馆店铺
*/
public class VegetableShopAdapter extends BaseAdapter {

	/**
	 * Backing list. A null argument becomes an empty list, so the list view shows no rows.
	 */
	private ArrayList<VegetableShop> list;
	private Context context;

	public VegetableShopAdapter(Context ctx,ArrayList<VegetableShop> shops) {
		if(shops==null){
			list = new ArrayList<VegetableShop>();
		}else{
			list = shops;
		}
		this.context = ctx;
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
		ViewHolder holder = null;
		// A new row looks up its views once and stores them in the tag. A recycled row reuses
		// them.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vegetableshop,null);
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.shopImg = (NetImageView2) convertView.findViewById(R.id.shopImg);
			holder.iv_1 = (NetImageView2) convertView.findViewById(R.id.iv_1);
			holder.iv_2 = (NetImageView2) convertView.findViewById(R.id.iv_2);
			holder.iv_3 = (NetImageView2) convertView.findViewById(R.id.iv_3);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.far=(TextView) convertView.findViewById(R.id.far);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VegetableShop shop = list.get(position);
		holder.shopname.setText(shop.getShopname());
		// The distance value is shown exactly as given, after the fixed prefix.
		holder.distance.setText("距离我"+shop.getDistance());
		// getStatus must not be null. A status other than "1" or "2" leaves the colors and notice
		// text from the row's previous bind.
		if(shop.getStatus().equals("1")){//在配送范围
			holder.shopname.setTextColor(context.getResources().getColor(R.color.black));
			holder.distance.setTextColor(context.getResources().getColor(R.color.black));
			holder.far.setText("");
		}else if(shop.getStatus().equals("2")){//不在范围
			holder.shopname.setTextColor(context.getResources().getColor(R.color.gray));
			holder.distance.setTextColor(context.getResources().getColor(R.color.gray));
			holder.far.setText("不在配送范围");
		}
		// The logo uses setImageUrl2, while the goods slots below use setImageUrl.
		holder.shopImg.setImageUrl2(shop.getImgurl());
		// Up to three goods are shown. Unused slots 2 and 3 are INVISIBLE so the spacing stays
		// fixed. Slot 1 is never hidden. The list must be non-null. An empty list empties slot 1
		// and hides the others, so a recycled row keeps none of the previous shop's goods.
		if(shop.getHcGoodList().size()==1){
			holder.iv_1.setImageUrl(shop.getHcGoodList().get(0).getPaturl());
			holder.tv_1.setText(shop.getHcGoodList().get(0).getPrice());
			holder.iv_2.setVisibility(View.INVISIBLE);
			holder.tv_2.setVisibility(View.INVISIBLE);
			holder.iv_3.setVisibility(View.INVISIBLE);
			holder.tv_3.setVisibility(View.INVISIBLE);
		}else if(shop.getHcGoodList().size()==2){
			holder.iv_1.setImageUrl(shop.getHcGoodList().get(0).getPaturl());
			holder.tv_1.setText(shop.getHcGoodList().get(0).getPrice());
			holder.iv_2.setImageUrl(shop.getHcGoodList().get(1).getPaturl());
			holder.tv_2.setText(shop.getHcGoodList().get(1).getPrice());
			// Slots hidden by an earlier bind are made visible again here. This is why each branch
			// sets the visibility of all three slots.
			holder.iv_2.setVisibility(View.VISIBLE);
			holder.tv_2.setVisibility(View.VISIBLE);
			holder.iv_3.setVisibility(View.INVISIBLE);
			holder.tv_3.setVisibility(View.INVISIBLE);
		}else if(shop.getHcGoodList().size()>2){
			holder.iv_1.setImageUrl(shop.getHcGoodList().get(0).getPaturl());
			holder.tv_1.setText(shop.getHcGoodList().get(0).getPrice());
			holder.iv_2.setImageUrl(shop.getHcGoodList().get(1).getPaturl());
			holder.tv_2.setText(shop.getHcGoodList().get(1).getPrice());
			holder.iv_3.setImageUrl(shop.getHcGoodList().get(2).getPaturl());
			holder.tv_3.setText(shop.getHcGoodList().get(2).getPrice());
			holder.iv_2.setVisibility(View.VISIBLE);
			holder.tv_2.setVisibility(View.VISIBLE);
			holder.iv_3.setVisibility(View.VISIBLE);
			holder.tv_3.setVisibility(View.VISIBLE);
		}else{
			holder.iv_1.setImageUrl(null);
			holder.tv_1.setText("");
			holder.iv_2.setVisibility(View.INVISIBLE);
			holder.tv_2.setVisibility(View.INVISIBLE);
			holder.iv_3.setVisibility(View.INVISIBLE);
			holder.tv_3.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Child views looked up once per inflated row.
	 */
	public static class ViewHolder{
		TextView shopname;
		TextView far;
		TextView distance;
		NetImageView2 shopImg;
		NetImageView2 iv_1;
		NetImageView2 iv_2;
		NetImageView2 iv_3;
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
	}
}
