package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line notice that scrolls its text from right to left, over and over. Call init after each
 * setText (it measures the text), then startScroll.
 */
public class AutoScrollTextView extends TextView {

	/** Pixels moved per frame. */
	private static final float SPEED = 1.5f;

	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	/** Distance scrolled: the text is drawn at viewWidth + textLength - step. */
	private float step = 0f;
	private boolean isStarting = false;
	private Paint paint;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measures the current text. Before layout the view's width is taken to be the screen width.
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		// The text starts at the left edge, so it reads at once.
		step = viewWidth + textLength;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, viewWidth + textLength - step, getBaseline(), paint);
		if (!isStarting) {
			return;
		}
		step += SPEED;
		// Once fully out on the left it comes back in from the right.
		if (step > viewWidth + textLength * 2) {
			step = textLength;
		}
		postInvalidateDelayed(16);
	}
}
