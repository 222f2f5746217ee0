package com.tellelin.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar colour, and screens that draw under a see-through status bar. alpha (0-255) is how
 * much black lies over the colour.
 */
public class StatusBarUtil {

	private static int blend(int color, int alpha) {
		float a = 1 - alpha / 255f;
		return Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
				(int) (Color.blue(color) * a + 0.5));
	}

	public static void setColor(Activity activity, int color, int alpha) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(blend(color, alpha));
	}

	/**
	 * Lets the content (e.g. a full-screen image) run under the status bar, which becomes black at
	 * the given alpha. Callers pass no needOffsetView: their views move down themselves
	 * (topMarginStatusBarHeight).
	 */
	public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * The same for a screen of fragments.
	 */
	public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
		setTranslucentForImageView(activity, alpha, needOffsetView);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Adds the status bar height to the view's top margin, so it sits below the bar.
	 */
	public static void topMarginStatusBarHeight(Context context, View view) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.topMargin += getStatusBarHeight(context);
		view.setLayoutParams(lp);
	}
}
