package com.fenrizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalor.entities.Water;
import com.selvorix.marketforbuyer.R;

import java.util.List;

/**
 * The points tab's water drops: one floating drop per collectable water, showing its value. A tap
 * takes the drop away and tells the WaterListener (startF for the sound, getNum with the value and
 * the water's cid to collect it).
 */
public class WaterView extends FrameLayout {

	public interface WaterListener {
		void getNum(String words, String cid);

		void startF();
	}

	/** Drop centres as fractions of the view's width and height, filled in this order. */
	private static final float[][] SLOTS = { { 0.15f, 0.45f }, { 0.35f, 0.2f }, { 0.6f, 0.15f }, { 0.85f, 0.4f },
			{ 0.25f, 0.8f }, { 0.5f, 0.55f }, { 0.75f, 0.8f }, { 0.1f, 0.15f }, { 0.9f, 0.1f } };

	private WaterListener listener;
	private int dropSize;

	public WaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dropSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	}

	public void setNum(WaterListener listener) {
		this.listener = listener;
	}

	/** Replaces the drops with one per water, as many as there are slots. */
	public void setWaters(List<Water.MWater> waters) {
		removeAllViews();
		for (int i = 0; i < waters.size() && i < SLOTS.length; i++) {
			View drop = createDrop(waters.get(i));
			// A drop keeps its slot when others are taken away.
			drop.setTag(i);
			addView(drop, new LayoutParams(dropSize, dropSize));
		}
	}

	private View createDrop(final Water.MWater water) {
		final TextView drop = new TextView(getContext());
		drop.setBackgroundResource(R.drawable.ui_water_drop);
		drop.setGravity(Gravity.CENTER);
		drop.setTextColor(getResources().getColor(R.color.ui_water_text));
		drop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		drop.setText(water.getProduceValue());
		// Each drop bobs up and down a little.
		TranslateAnimation bob = new TranslateAnimation(0, 0, -dropSize / 10f, dropSize / 10f);
		bob.setDuration(1200 + (getChildCount() % 3) * 300);
		bob.setRepeatCount(Animation.INFINITE);
		bob.setRepeatMode(Animation.REVERSE);
		drop.startAnimation(bob);
		drop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drop.setOnClickListener(null);
				drop.clearAnimation();
				removeView(drop);
				if (listener != null) {
					listener.startF();
					listener.getNum(water.getProduceValue(), water.getCid());
				}
			}
		});
		return drop;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int slot = (Integer) child.getTag();
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			int x = Math.max(0, Math.min((int) (SLOTS[slot][0] * w) - cw / 2, w - cw));
			int y = Math.max(0, Math.min((int) (SLOTS[slot][1] * h) - ch / 2, h - ch));
			child.layout(x, y, x + cw, y + ch);
		}
	}
}
