/*
 * Shows a buyer's orders with status, a few goods thumbnails, total item count and amount, plus
 * one action button per action the order allows. getView rebuilds the thumbnail and button rows on
 * every call, since reused rows still hold the previous order's views. Button taps are turned into
 * OrderListener calls according to their command string, passing the order's docno and row
 * position. Only the chargeback command asks for confirmation first.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class OrderHCAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Order> list;
	private LayoutInflater li;
	private DecimalFormat df;
	private LinearLayout.LayoutParams lp, lp2;
	private OrderListener listener;

	public OrderHCAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
		super();
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		this.listener = listener;
		this.context = context;
		// Formats amounts with exactly two decimals; for example, 12.5 becomes "12.50".
		df = new DecimalFormat("0.00");
		// One thumbnail size (60dp square with a 5dp right gap) and one button size (30dp high
		// with 5dp on each side) are built once. The same LayoutParams objects are then set on
		// every thumbnail and button.
		lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30));
		lp.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
		lp2.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
		li = LayoutInflater.from(context);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myorder, null);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_orderno);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.llCenter = (LinearLayout) convertView.findViewById(R.id.ll_center_container);
			holder.llBtnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = list.get(position);
		holder.tvOrderNo.setText("订单状态:" + order.getStatus());
		// The status "已发货" (shipped) turns the text green. Any other status, including on a reused
		// row, resets it to black.
		if (order.getStatus().equals("已发货")) {
			holder.tvOrderNo.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.tvOrderNo.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.tvNum.setText(computeGoodsCount(order.getGoodarray()));
		holder.tvPrice.setText(df.format(order.getMoney()));
		addPics(holder.llCenter, order.getGoodarray());
		addBtns(holder.llBtnContainer, order, position);
		return convertView;
	}

	/**
	 * Sums num over the goods rather than counting entries: goods with num 2 and 3 give "5件商品",
	 * and a null list gives "0件商品".
	 */
	private String computeGoodsCount(ArrayList<Order.GoodArray> arr) {
		if (arr == null) {
			return "0件商品";
		} else {
			int count = 0;
			for (Order.GoodArray g : arr) {
				count += g.getNum();
			}
			return count + "件商品";
		}
	}

	private void addPics(LinearLayout ll, ArrayList<Order.GoodArray> arr) {
		ll.removeAllViews();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				// Only indexes 0, 1 and 2 are drawn, so at most three thumbnails show however many
				// goods the order has.
				if (i > 2) {
					break;
				}
				Order.GoodArray g = arr.get(i);
				NetImageView niv = new NetImageView(context, g.getIamgeurl());
				niv.setLayoutParams(lp);
				ll.addView(niv);
			}
		}
	}

	/**
	 * Adds one button per CanDoArray entry, labelled with its candoname. The container is cleared
	 * first so a reused row does not keep the previous order's buttons.
	 */
	private void addBtns(LinearLayout ll, final Order order, final int position) {
		ll.removeAllViews();
		ArrayList<Order.CanDoArray> arr = order.getCandoarray();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				final Order.CanDoArray canDo = arr.get(i);
				Button button = (Button) li.inflate(R.layout.btn_myorder, null);
				button.setLayoutParams(lp2);
				button.setText(canDo.getCandoname());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Commands are matched exactly, and a command with no branch below makes
						// the button do nothing. The pay command passes the formatted amount in
						// place of the command string.
						final String command = canDo.getCando();
						// 分不同command处理
						if ("hcSingle".equals(command)) {
							// 付款
							listener.onOrderPay(df.format(order.getMoney()), order.getDocno(), position);
						} else if ("docnodelete".equals(command)) {
							// 删除订单
							listener.onOrderDel(command, order.getDocno(), position);
						} else if ("docnoarrive".equals(command)) {
							// 确认收货
							listener.onOrderArrive(command, order.getDocno(), position);
						} else if ("memberCancelOrder".equals(command)) {
							// 取消订单
							listener.onOrderCancel(command, order.getDocno(), position);
						} else if ("chargeback".equals(command)) {
							// onChargeBack runs only when the user answers yes; answering no
							// leaves the order untouched.
							new ConfirmDialog(context, "确定" + canDo.getCandoname() + "吗？", new MDialogListener() {
								@Override
								public void onYes() {
									listener.onChargeBack(command, order.getDocno(), position);
								}

								@Override
								public void onNO() {
								}
							}).show();
						}
					}
				});
				ll.addView(button);
			}
		}
	}

	public static class ViewHolder {
		TextView tvOrderNo;
		TextView tvStatus;
		LinearLayout llCenter;
		LinearLayout llBtnContainer;
		TextView tvNum;
		TextView tvPrice;
	}

	/**
	 * Receives the order actions chosen in a row. Every method gets the order's docno and its row
	 * position, and all except onOrderPay also get the command string.
	 */
	public interface OrderListener {
		void onOrderPay(String money, String docno, int positionOrder);

		void onOrderDel(String command, String docno, int positionOrder);

		void onOrderCancel(String command, String docno, int positionOrder);

		void onOrderArrive(String command, String docno, int positionOrder);

		void onChargeBack(String command, String docno, int positionOrder);
	}
}
