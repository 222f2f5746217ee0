/*
 * Shows an array of words one per row, writing each into tv_name of item_text, using the AQuery's
 * context.
 */
package com.lantalor.adapter;

import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.selvorix.marketforbuyer.R;

/**
 * Search history words, one a row.
 */
public class MArrayAdapter2 extends ArrayAdapter<String> {

	public MArrayAdapter2(AQuery aq, String[] items) {
		super(aq.getContext(), R.layout.item_text, R.id.tv_name, items);
	}
}
