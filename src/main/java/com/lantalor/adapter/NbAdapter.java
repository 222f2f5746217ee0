/*
 * Maps each income and expense entry to a record row: its instructions as the name, its business
 * date beneath, and an empty amount.
 */
package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Nb;

import java.util.ArrayList;

/**
 * 收支明细: what each entry was and its date.
 */
public class NbAdapter extends RecordAdapter<Nb.Consumedet> {

	public NbAdapter(Context context, ArrayList<Nb.Consumedet> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Nb.Consumedet entry) {
		return new String[] { entry.getInstructions(), entry.getBusdate(), "" };
	}
}
