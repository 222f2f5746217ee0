/*
 * Builds the order list rows: each row shows the order status, the total number of items, the
 * money with two decimals, a marker picked by sop_type, up to three product thumbnails and one
 * button for each action the order allows. Buttons are rebuilt on every bind. A click reports the
 * action code, the order's docno and the row position to the OrderListener. The chargeback action
 * first asks for confirmation in a dialog. The list passed in is kept by reference, so callers
 * change it and then call notifyDataSetChanged.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.NetImageView;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.entities.Order;
import com.selvorix.marketforbuyer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderHPAdapter extends BaseAdapter {

	/**
	 * Backing list. A null argument is replaced by an empty list, so getCount returns 0 instead of
	 * throwing.
	 */
	private ArrayList<Order> list;
	private DecimalFormat df;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams lp2;
	private Context context;
	private OrderListener listener;
	private LayoutInflater li;
	
	public OrderHPAdapter(Context ctx,ArrayList<Order> orders,OrderListener listener) {
		if(orders==null){
			list = new ArrayList<>();
		}else{
			list = orders;
		}
		this.listener = listener;
		context = ctx;
		// The pattern "0.00" always prints two decimals: 12.5 prints as "12.50" and 3 prints as
		// "3.00".
		df = new DecimalFormat("0.00");
		// These params are shared by every row. Images are 60x60 dp with a 5 dp right gap. Buttons
		// are wrap-content wide, 30 dp high, with 5 dp on each side.
		lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(ctx, 60),DensityUtil.dip2px(ctx, 60));
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(ctx, 30));
		lp.setMargins(0, 0, DensityUtil.dip2px(ctx, 5), 0);
		lp2.setMargins(DensityUtil.dip2px(ctx, 5), 0, DensityUtil.dip2px(ctx, 5), 0);
		// Inflater kept for addBtns, which inflates one button per action on every bind.
		li = LayoutInflater.from(ctx);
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
		// The position is used as the id, so an id follows the row index rather than a particular
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row looks up its child views once and stores them as the tag. A recycled row reads
		// them back from the tag instead of searching again.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myorder,null);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_orderno);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.llCenter = (LinearLayout) convertView.findViewById(R.id.ll_center_container);
			holder.llBtnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_preprice=(ImageView) convertView.findViewById(R.id.iv_preprice);
			holder.xj=(TextView) convertView.findViewById(R.id.xj);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Order order = list.get(position);
		holder.tvOrderNo.setText("订单状态:"+order.getStatus());
		// getStatus must not be null. One status value turns the text green and every other value
		// turns it black; the else branch also resets the color of a recycled row.
		if(order.getStatus().equals("已发货")){
			holder.tvOrderNo.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			holder.tvOrderNo.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.tvNum.setText(computeGoodsCount(order.getGoodarray()));
		holder.tvPrice.setText(df.format(order.getMoney()));
		// sop_type "1" shows xj and hides the price image, and any other value does the reverse.
		// INVISIBLE keeps the space either way, so the row layout does not shift.
		if(order.getSop_type().equals("1")){
			holder.xj.setVisibility(View.VISIBLE);
			holder.iv_preprice.setVisibility(View.INVISIBLE);
		}else{
			holder.xj.setVisibility(View.INVISIBLE);
			holder.iv_preprice.setVisibility(View.VISIBLE);
		}
		// Both helpers clear their container first, because a recycled row still holds the
		// previous order's thumbnails and buttons.
		addPics(holder.llCenter,order.getGoodarray());
		addBtns(holder.llBtnContainer,order,position);
		return convertView;
	}
	
	/**
	 * Adds up getNum over all goods: nums 2 and 3 give 5 followed by the unit suffix. A null list
	 * and an empty list both give 0.
	 */
	private String computeGoodsCount(ArrayList<Order.GoodArray> list){
		if(list==null){
			return "0件商品";
		}else{
			int count = 0;
			for(Order.GoodArray item:list){
				count = count + item.getNum();
			}
			return count+"件商品";
		}
	}
	
	private void addPics(LinearLayout parent,ArrayList<Order.GoodArray> list){
		parent.removeAllViews();
		if(list!=null){
			for(int i=0;i<list.size();i++){
				// Only indexes 0, 1 and 2 get an image, so at most three thumbnails appear. Any
				// later goods are passed over.
				if(i<=2){
					Order.GoodArray g = list.get(i);
					NetImageView niv = new NetImageView(context, g.getIamgeurl());
					niv.setLayoutParams(lp);
					parent.addView(niv);
				}
			}
		}
	}
	
	private void addBtns(LinearLayout parent,final Order order,final int position){
		parent.removeAllViews();
		ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
		if(candoarray!=null){
			for(int i=0;i<candoarray.size();i++){
				final Order.CanDoArray canDo = candoarray.get(i);
				// Each allowed action gets its own button, and all of them share lp2. A null or
				// empty action list leaves the container empty.
				Button button = (Button) li.inflate(R.layout.btn_myorder, null);
				button.setLayoutParams(lp2);
				button.setText(canDo.getCandoname());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// canDo, order and position are captured final at bind time, so each
						// button reports the order and row it was drawn for. An unknown command
						// does nothing.
						final String command = canDo.getCando();
						if("paycheck".equals(command)){//支付
							listener.onOrderPay(command, order.getDocno(),position);
						}else if("docnodelete".equals(command)){//删除
							listener.onOrderDel(command, order.getDocno(), position);
						}else if("docnoarrive".equals(command)){//确认收货
							listener.onOrderArrive(command, order.getDocno(), position);
						}else if("docnocancel".equals(command)){//取消
							listener.onOrderCancel(command, order.getDocno(), position);
						}else if("chargeback".equals(command)){//退款
							// Only chargeback asks first. The dialog text contains the action's
							// display name, onNO does nothing, and only onYes forwards to
							// onChargeBack.
							new ConfirmDialog(context,"确定"+canDo.getCandoname()+"吗？",new MDialogListener() {
								@Override
								public void onNO() {
								}
								@Override
								public void onYes() {
									listener.onChargeBack(command, order.getDocno(), position);
								}
							}).show();
						}
					}
				});
				parent.addView(button);
			}
		}
	}
	
	/**
	 * Receives row actions, each with the raw command code, the order's docno and the row
	 * position. The listener must be non-null before any button is clicked.
	 */
	public interface OrderListener{
		public void onOrderPay(String command,String docNo,int position);
		public void onOrderCancel(String command,String docNo,int position);
		public void onOrderDel(String command,String docNo,int position);
		public void onOrderArrive(String command,String docNo,int position);
		public void onChargeBack(String command,String docNo,int position);
	}
	
	
	/**
	 * Child views found once per inflated row and attached to it with setTag.
	 */
	public static class ViewHolder{
		TextView tvOrderNo;
		TextView tvStatus;
		LinearLayout llCenter;
		TextView tvNum;
		TextView tvPrice;
		TextView xj;
		ImageView iv_preprice;
		LinearLayout llBtnContainer;
	}
}
