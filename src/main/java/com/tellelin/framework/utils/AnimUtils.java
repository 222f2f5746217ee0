package com.tellelin.framework.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The "add to cart" flight: a ball flies from a point on screen to the cart view.
 */
public class AnimUtils {

	/**
	 * Puts ball (a view made with the Activity as its context) over the screen at start_location
	 * (window coordinates) and moves it to endView: straight across, falling faster. The layer that
 * holds it is removed after listener's onAnimationEnd.
	 */
	public static void setAnim(View ball, View endView, int[] start_location,
			final Animation.AnimationListener listener) {
		final ViewGroup decor = (ViewGroup) ((Activity) ball.getContext()).getWindow().getDecorView();
		final FrameLayout layer = new FrameLayout(ball.getContext());
		decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		layer.addView(ball, lp);

		int[] end_location = new int[2];
		endView.getLocationInWindow(end_location);
		TranslateAnimation x = new TranslateAnimation(0, end_location[0] - start_location[0], 0, 0);
		x.setInterpolator(new LinearInterpolator());
		TranslateAnimation y = new TranslateAnimation(0, 0, 0, end_location[1] - start_location[1]);
		y.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(x);
		set.addAnimation(y);
		set.setDuration(500);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				listener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
				// The layer goes once the ball has landed.
				decor.post(new Runnable() {
					@Override
					public void run() {
						decor.removeView(layer);
					}
				});
			}
		});
		ball.startAnimation(set);
	}
}
