/*
 * Image button that ignores touches starting on fully transparent pixels of its own rendering, so
 * only its visible shape responds.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class IrregularImageButton extends ImageButton {
	public IrregularImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public IrregularImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularImageButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested; refusing it drops the rest of that gesture, while the moves
		// and ups of an accepted press go straight to the normal handler.
		if (!isTouchPointInView(event.getX(), event.getY())
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 判断点击是否是在图片像素的点上
	 * 
	 * @param xValue 点击X轴位置
	 * @param yValue 点击Y轴位置
	 * @return 是否在图片像素点
	 */
	protected boolean isTouchPointInView(float xValue, float yValue) {
		boolean isTouch = false;
		// Draws the whole view into a new bitmap of its own size on each call and reads the
		// touched pixel; any nonzero alpha counts, and points outside the bounds count as misses.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		int eventX = (int) xValue;
		int eventY = (int) yValue;
		if ((eventX >= 0 && eventX < getWidth())
				&& (eventY >= 0 && eventY < getHeight())) {
			int pixel = bitmap.getPixel(eventX, eventY);
			if ((0xFF000000 & pixel) != 0) {
				isTouch = true;
			}
		}
		return isTouch;
	}

}
