package com.lantalor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * The options of NiceChooser (phone numbers), one a row.
 */
public class TelAdapter extends ArrayAdapter<String> {

	public TelAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.item_text, R.id.tv_name, list);
	}
}
