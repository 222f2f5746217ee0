/*
 * Shows a first-run guide of three full-screen images in a pager, with a row of three indicator
 * dots under it. Tapping the third image opens LoginActivity and closes this screen. showAds
 * builds all views inside a Runnable posted to the handler, so the work runs after onCreate
 * returns.
 */
package com.selvorix.marketforbuyer.acts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrizo.ui.ChildViewPager;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.activities.LoginActivity;
import com.lantalor.adapter.NewbieAdapter;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class NewbieActivity extends BaseActivity {
	
	private ChildViewPager viewpager_ad;
	private int ad_currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie);
		// The handler must exist before showAds posts to it.
		handler=new Handler();
		showAds();
	}

	private void doLogin() {
		goTo(LoginActivity.class);
		// Finishing removes the guide from the back stack, so Back from login does not return to
		// it.
		finish();
	}

	private Handler handler;

	private void showAds() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				viewpager_ad = (ChildViewPager) findViewById(R.id.viewPager);

				// 显示图片下面的点
				ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
				// There is one dot per page. The first starts focused.
				ImageView imageViews[] = new ImageView[3];
				for (int i = 0; i < imageViews.length; i++) {
					ImageView imageView = new ImageView(NewbieActivity.this);
					// Each dot is 6dp square with 5dp margins on every side.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(NewbieActivity.this, 6),
							DensityUtil.dip2px(NewbieActivity.this, 6));
					int margin = DensityUtil.dip2px(NewbieActivity.this, 5);
					lp.setMargins(margin, margin, margin, margin);
					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i].setImageResource(R.drawable.page_indicator_focused);
					} else {
						imageViews[i].setImageResource(R.drawable.page_indicator_unfocused);
					}
					group.addView(imageViews[i]);
				}

				ad_currentItem = 0;
				ArrayList<ImageView> templist = new ArrayList<ImageView>();
				for (int i = 0; i < 3; i++) {
					ImageView ad = new ImageView(NewbieActivity.this);
					ad.setScaleType(ImageView.ScaleType.FIT_XY);
					// Images are looked up by name, splash1 to splash3, in the app's drawable
					// resources.
					ad.setImageResource(getResources().getIdentifier("splash" + (i+1), "drawable", getPackageName()));
					// Only the last page reacts to a tap.
					if (i == 2) {
						ad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doLogin();
							}
						});
					}

					templist.add(ad);
				}
				viewpager_ad.setAdapter(new NewbieAdapter(NewbieActivity.this, templist));
				viewpager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						imageViews[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
						// The previous dot is unfocused by the stored position and the new one is
						// focused. With three pages, positions stay within 0 to 2.
						imageViews[position % imageViews.length].setImageResource(R.drawable.page_indicator_focused);
						ad_currentItem = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		};
		// Posting delays view setup until after the current message, which is here onCreate.
		handler.post(r);
	}

}
