package com.fenrizo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tellelin.framework.BaseActivity;
import com.selvorix.marketforbuyer.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page of the "url" extra under the "title" extra; without a title the page's own title
 * is shown once it has loaded. http and https links open in the page, tel: links dial, others are
 * dropped. Back steps back through the page history first.
 */
public class Html5Activity extends BaseActivity {

	private X5WebView wv;
	private ProgressBar pb;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);
		title = getIntent().getStringExtra("title");
		aq.find(R.id.titlebar_title).text(title == null ? "" : title);
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pb = (ProgressBar) findViewById(R.id.pb_load);
		wv = (X5WebView) findViewById(R.id.wv_html5);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				if (newProgress == 100 && title == null && view.getTitle() != null) {
					aq.find(R.id.titlebar_title).text(view.getTitle());
				}
			}
		});
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Detached before destroy, so the view lets go of the page.
		((ViewGroup) wv.getParent()).removeView(wv);
		wv.destroy();
		super.onDestroy();
	}
}
