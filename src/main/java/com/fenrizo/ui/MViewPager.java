package com.fenrizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selvorix.marketforbuyer.R;

/**
 * ViewPager whose swiping can be turned off. It is off by default and the scrollable attribute
 * enables it. Pages still change through setCurrentItem.
 */
public class MViewPager extends ViewPager {
	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(
				attrs,R.styleable.MViewPager);
		isScrollable = a
				.getBoolean(
						R.styleable.MViewPager_scrollable,
						false);
		a.recycle();
	}

	public MViewPager(Context context) {
		super(context);
	}

	private boolean isScrollable = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Returning false ignores the touch, so the parent gets it instead.
		if (!isScrollable)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isScrollable)
			return false;
		return super.onInterceptTouchEvent(event);
	}

}
