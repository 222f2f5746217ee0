package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.PayRecord;

import java.util.ArrayList;

/**
 * 缴费记录: item, time and state (0 充值中, 1 成功, 9 失败, as the detail screen reads it), amount.
 */
public class PayRecordAdapter extends RecordAdapter<PayRecord> {

	public PayRecordAdapter(Context context, ArrayList<PayRecord> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(PayRecord record) {
		String state = record.getRechargeState();
		if (state.equals("0")) {
			state = "充值中";
		} else if (state.equals("1")) {
			state = "成功";
		} else if (state.equals("9")) {
			state = "失败";
		}
		return new String[] { record.getItemName(), record.getOrderTime() + "  " + state, record.getSaleAmount() };
	}
}
