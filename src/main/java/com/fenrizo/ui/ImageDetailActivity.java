/*
 * Full-screen viewer that shows the bitmap left in MBitmap in a zoomable view; a tap closes it.
 */
package com.fenrizo.ui;

import android.os.Bundle;
import android.view.View;

import com.tellelin.framework.BaseActivity;
import com.selvorix.marketforbuyer.R;

public class ImageDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image_layout);
		TouchImageView zoomImageView = (TouchImageView) findViewById(R.id.zoom_image_view);
		zoomImageView.setImageBitmap(MBitmap.getBitmap());
		zoomImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clears the shared bitmap when leaving by back, so the static holder drops it.
		MBitmap.setBitmap(null);
		super.onBackPressed();
	}
}
