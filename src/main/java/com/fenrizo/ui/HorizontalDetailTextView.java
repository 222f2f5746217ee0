/*
 * Shows a label and a value side by side in one row, taking the label text, both colours and a
 * shared text size from XML attributes or the theme; setText changes both texts or only the value.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvorix.marketforbuyer.R;

public class HorizontalDetailTextView extends LinearLayout {

	private TextView tv1;
	private TextView tv2;
	private String title = "";
	private int titleColor;
	private int valueColor;
	private float textSize;
	/**
	 * Fallback size in sp, used only when no text size attribute was given.
	 */
	private int defaultSize = 15;

	public HorizontalDetailTextView(Context context) {
		super(context);

		// Without an attribute set, only theme and style values are read.
		TypedArray a = context
				.obtainStyledAttributes(R.styleable.HorizontalDetailTextView);
		// Both colours default to black.
		title = a
				.getString(R.styleable.HorizontalDetailTextView_hdTitle);
		titleColor = a.getColor(
				R.styleable.HorizontalDetailTextView_hdTitleColor,
				Color.BLACK);

		valueColor = a.getColor(
				R.styleable.HorizontalDetailTextView_hdValueColor,
				Color.BLACK);
		// A default of 0 marks the size as unset for initView.
		textSize = a.getDimension(
				R.styleable.HorizontalDetailTextView_hdTextSize,
				0);
		a.recycle();

		initView();
	}

	public HorizontalDetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalDetailTextView);
		title = a
				.getString(R.styleable.HorizontalDetailTextView_hdTitle);
		titleColor = a.getColor(
				R.styleable.HorizontalDetailTextView_hdTitleColor,
				Color.BLACK);

		valueColor = a.getColor(
				R.styleable.HorizontalDetailTextView_hdValueColor,
				Color.BLACK);
		textSize = a.getDimension(
				R.styleable.HorizontalDetailTextView_hdTextSize,
				0);
		a.recycle();

		initView();
	}

	private void initView() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_estate, this, true);
		Log.d("framework", String.valueOf(ll.getLayoutParams() == null));
		tv1 = (TextView) ll.findViewById(R.id.t1);
		tv2 = (TextView) ll.findViewById(R.id.t2);
		tv1.setText(title);
		tv1.setTextColor(titleColor);
		tv2.setTextColor(valueColor);
		// getDimension returns pixels, so a set size is applied in px, while the fallback of 15 is
		// applied in sp.
		if (textSize == 0) {
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
		} else {
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// Paints the whole row white, replacing any background set in XML.
		setBackgroundColor(Color.WHITE);
	}

	public void setText(String title, String content) {
		tv1.setText(title);
		tv2.setText(content);
	}

	public void setText(String content) {
		tv2.setText(content);
	}
}
