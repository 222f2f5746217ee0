/*
 * Hosts the media web page in an X5 web view and sends its navigation to the app's own screens.
 * The page loads with the user id and guid. X5WebChromeClient drives the progress bar and turns
 * page alerts into native dialogs. MWebViewClient stops the view from following links itself: it
 * opens them in MediaActivity with request code 1 or hands tel links to the dialer. reFresh and
 * every onActivityResult reload the start page, and onDestroy blanks, detaches and destroys the
 * view.
 */
package com.lantalor.frags;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fenrizo.ui.X5WebView;
import com.tellelin.framework.BaseFragment;
import com.tellelin.thm.Global;
import com.lantalor.activities.MediaActivity;
import com.selvorix.marketforbuyer.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FragmentForMedia extends BaseFragment {
	
	private X5WebView tbsWebView;
	private SeekBar mSeekBar;
	private String userid;
	public FragmentForMedia(){
		this.userid=Global.getUserInstance().getUseroid()+"&guid="+Global.getUserInstance().getGuid();
	}
	
	
	@Override
	protected void initViews(View containerView) {
		mSeekBar = (SeekBar) containerView.findViewById(R.id.web_sbr);
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

		tbsWebView=(X5WebView) containerView.findViewById(R.id.tbs_webview);
		tbsWebView.setWebChromeClient(new X5WebChromeClient());
		tbsWebView.setWebViewClient(new MWebViewClient());
		tbsWebView.loadUrl("https://www.mall.example/z_html_page/video_page/video_index.html?useroid="+userid);
		// The extension may be null, so scroll-bar fading is turned off, keeping the bars visible,
		// only when it is present.
		IX5WebViewExtension ix5 = tbsWebView.getX5WebViewExtension();
		if(ix5 != null) {
		    ix5.setScrollBarFadingEnabled(false);
		}
	}
	
	public void reFresh(){
		tbsWebView.loadUrl("https://www.mall.example/z_html_page/video_page/video_index.html?useroid="+userid);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tbsWebView.loadUrl("https://www.mall.example/z_html_page/video_page/video_index.html?useroid="+userid);
	}
	
	@Override
	public void onDestroy() {
		if (tbsWebView != null) {
			// The page and its history are blanked before the view is removed from its parent and
			// destroyed; nulling the field makes a second onDestroy skip all of this.
			tbsWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			// 清除历史记录
			tbsWebView.clearHistory();
            ViewGroup viewGroup = (ViewGroup) tbsWebView.getParent();
            viewGroup.removeView(tbsWebView);
			tbsWebView.destroy();
			tbsWebView = null;
		}
		super.onDestroy();
	}

	class X5WebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mSeekBar.setProgress(newProgress);
			// The bar tracks loading and hides at 100: a progress of 40 shows it at 40, and 100
			// hides it.
			if (newProgress == 100) {
				mSeekBar.setVisibility(View.GONE);
			} else {
				mSeekBar.setVisibility(View.VISIBLE);
			}
			
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
			builder.create();
			builder.create().show();
			result.cancel();
			return true;
		}
	}

	
	class MWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning true for every URL means the view never navigates by itself. Web links
			// other than the start page open in MediaActivity. The start page with only useroid is
			// reloaded here with the guid added. tel links go to the dialer, and other schemes are
			// dropped.
			if(url.startsWith("http:")||url.startsWith("https:")){
				if(!url.equals("https://www.mall.example/z_html_page/video_page/video_index.html?useroid="+Global.getUserInstance().getUseroid())){
					goToForResult(MediaActivity.class, new Intent().putExtra("title", "自媒体").putExtra("url", url),1);
				}else{
					tbsWebView.loadUrl("https://www.mall.example/z_html_page/video_page/video_index.html?useroid="+userid);
				}
			}
			if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				startActivity(intent);
			}
			return true;
		}
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.fragment_for_media;
	}
	
}
