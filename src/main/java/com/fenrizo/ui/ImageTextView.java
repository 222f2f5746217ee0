/*
 * Title-bar style button that shows either an icon or a text label inside one frame, chosen from
 * XML attributes or constructor arguments, and can be switched later with setText or
 * setImageResource.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvorix.marketforbuyer.R;

public class ImageTextView extends FrameLayout {

	private int iconResId;
	private String text;
	private float textSize;
	private int textColor;
	private ImageView iv;
	private TextView tv;

	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextView);
		iconResId = a
				.getResourceId(
						R.styleable.ImageTextView_itvIcon,
						0);
		text = a.getString(R.styleable.ImageTextView_itvText);
		// Text size defaults to 20 and is always applied in pixels; the colour defaults to
		// 0xff5b6268.
		textSize = a
				.getDimension(
						R.styleable.ImageTextView_itvTextSize,
						20);
		textColor = a.getColor(
				R.styleable.ImageTextView_itvTextColor,
				0xff5b6268);
		a.recycle();

		init();
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextView);
		iconResId = a
				.getResourceId(
						R.styleable.ImageTextView_itvIcon,
						0);
		text = a.getString(R.styleable.ImageTextView_itvText);
		textSize = a
				.getDimension(
						R.styleable.ImageTextView_itvTextSize,
						20);
		textColor = a.getColor(
				R.styleable.ImageTextView_itvTextColor,
				0xff5b6268);
		a.recycle();

		init();

	}

	/**
	 * Icon-only form: text size and colour stay 0, which is harmless because init takes the icon
	 * branch.
	 */
	public ImageTextView(Context context, int iconResId) {
		super(context);
		this.iconResId = iconResId;
		init();
	}

	/**
	 * Text-only form: with no icon id, init takes the text branch.
	 */
	public ImageTextView(Context context, String text, float textSize,
			int textColor) {
		super(context);
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_imagetextview,
				this);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
		tv.setTextColor(textColor);
		tv.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, textSize);

		// An icon wins when both are set; with neither, the view is not made clickable. Only the
		// text branch sets the button background here.
		if (iconResId != 0) {
			iv.setImageResource(iconResId);
			iv.setVisibility(View.VISIBLE);
			setClickable(true);
		} else if (text != null) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
			setClickable(true);
			setBackgroundResource(R.drawable.title_button_bg);
			invalidate();
		}
	}

	/**
	 * A null text is ignored; otherwise the icon is hidden with INVISIBLE, so it still keeps its
	 * space in the frame.
	 */
	public void setText(String text) {
		if (null != text) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.INVISIBLE);
			setClickable(true);
			setBackgroundResource(R.drawable.title_button_bg);
		}
	}

	public void setImageResource(int resId) {
		// Id 0 is ignored, matching init's test for no icon; unlike init, this path also sets the
		// button background.
		if (0 != resId) {
			iv.setImageResource(resId);
			iv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			setClickable(true);
			setBackgroundResource(R.drawable.title_button_bg);
		}
	}

}
