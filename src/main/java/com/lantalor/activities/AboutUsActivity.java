/*
 * Shows a static about screen. onCreate inflates the layout and then initTitlebar, which needs
 * those views, wires a back button, writes a label followed by the app version into tv_1, and
 * binds three rows: r1 dials a fixed number, r2 opens Html5Activity with a title and url passed as
 * intent extras, and r3 opens WarningActivity2.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.SystemUtils;
import com.selvorix.marketforbuyer.R;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		initTitlebar();

	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("\u5173\u4e8e\u6211\u4eec");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The version string from SystemUtils is appended straight to the label with no separator
		// between them.
		aq.find(R.id.tv_1).text("\u597d\u4e70"+ SystemUtils.getAppVersion(this));

		aq.find(R.id.r1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SystemUtils.dialNumber(AboutUsActivity.this, "4000000000");
			}
		});

		aq.find(R.id.r2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(Html5Activity.class, new Intent().putExtra("title", "\u670d\u52a1\u6761\u6b3e")
						.putExtra("url", "http://service.example/SystemService/buyService"));
			}
		});
		aq.find(R.id.r3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(WarningActivity2.class);
			}
		});
	}
}
