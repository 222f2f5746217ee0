/*
 * Reads the URL list and start index from the intent and shows them in a ViewPager. The pager asks
 * for pages on demand, and each page is a TouchImageView loaded through Glide whose click finishes
 * the activity. A counter text follows the selected page.
 */
package com.fenrizo.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellelin.framework.BaseActivity;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the "imageUrls" extra, opening at "imagePosition". Each image zooms; a
 * tap closes the screen.
 */
public class ImageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		final ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		// Opens at the first image when the extra is absent.
		int position = getIntent().getIntExtra("imagePosition", 0);
		final TextView tvIndex = (TextView) findViewById(R.id.tv_index);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_images);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TouchImageView iv = new TouchImageView(ImageDetailsActivity.this);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// dontAnimate puts the image straight into the view without a fade.
				Glide.with(ImageDetailsActivity.this).load(imageUrls.get(position)).dontAnimate().into(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shown one-based: the third image of five reads 3/5.
				tvIndex.setText((position + 1) + "/" + imageUrls.size());
			}
		});
		vp.setCurrentItem(position);
		// Set directly as well, so the counter is right on opening without relying on the page
		// listener.
		tvIndex.setText((position + 1) + "/" + imageUrls.size());
	}
}
