/*
 * Lists membership cards with name, card id, balance and a checkbox mirroring each card's stored
 * check flag. Checks change only through toggleItem or toggleAll, which edit the flags and redraw;
 * the checkbox has no listener here. toggleItem also calls ToggleAllListener: true once every card
 * is checked, false whenever a card becomes unchecked, so a select-all control can follow.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalor.entities.VipCard;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * vip卡选择
 */
public class VipCardChooseAdapter2 extends BaseAdapter {

	/**
	 * Backing list. A null argument becomes an empty list.
	 */
	private ArrayList<VipCard> list;
	private Context context;
	private ToggleAllListener listener;

	public VipCardChooseAdapter2(Context ctx, ArrayList<VipCard> cards, ToggleAllListener listener) {
		if (cards == null) {
			list = new ArrayList<VipCard>();
		} else {
			list = cards;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vipcardchoose2, parent, false);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.balance = (TextView) convertView.findViewById(R.id.balance);
			holder.rl_cb = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipCard vipCard = list.get(position);
        holder.level.setText(vipCard.getCardName());
        holder.number.setText(vipCard.getCard_id());
        holder.balance.setText("余额：" + vipCard.getBalance());
		// The box only mirrors the stored flag, so a recycled row always shows the flag of the
		// card now bound to it.
		holder.cb.setChecked(vipCard.isCheck());
		return convertView;
	}

	/**
	 * 选择
	 */
	public void toggleItem(int position) {
		VipCard vipCard = list.get(position);
		vipCard.setCheck(!vipCard.isCheck());
		// Reports before the redraw. The new state decides which rule checkIsToggleAll applies.
		checkIsToggleAll(vipCard.isCheck());
		notifyDataSetChanged();
	}

	/**
	 * 检测是否满足全选或者反选条件
	 */
	private void checkIsToggleAll(boolean ischeck) {
		// For example, with three cards and two checked, checking the third finds no unchecked
		// card and reports true. If one card is still unchecked, it returns without any call.
		if (ischeck == true) {
			for (VipCard vipCard : list) {
				if (ischeck != vipCard.isCheck()) {
					return;
				}
			}
			listener.onToggleAll(ischeck);
		} else {
			// A single unchecked card is enough to report false, even when other cards were
			// already unchecked.
			listener.onToggleAll(ischeck);
		}
	}

	/**
	 * 全选或者全不选
	 */
	public void toggleAll(boolean ischeck) {
		// Sets every card and redraws but calls no listener. A select-all control can therefore
		// call this from onToggleAll without looping.
		for (VipCard vipCard : list) {
			vipCard.setCheck(ischeck);
		}
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		CheckBox cb;
		RelativeLayout rl_cb;
		TextView level;
        TextView number;
        TextView balance;
	}

	/**
	 * Must be non-null, because toggleItem calls it on every toggle.
	 */
	public interface ToggleAllListener {
		/**
		 * 当子items全选或者全不选时调用
		 */
		public void onToggleAll(boolean ischeck);
	}
}
