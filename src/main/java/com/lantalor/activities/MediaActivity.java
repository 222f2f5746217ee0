/*
 * Shows a web page, given by the "url" extra, in an X5 web view with a progress bar on top. The
 * back key goes back through the page history before it closes the screen. JavaScript alerts
 * appear as native dialogs. Only http and https links load in place: tel links open the phone app
 * and any other scheme is dropped. Page scripts reach the AndroidtoJs bridge under the name "test"
 * and can use it to close the screen or go back.
 */
package com.lantalor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.SeekBar;

import com.fenrizo.ui.X5WebView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.StatusBarUtil;
import com.selvorix.marketforbuyer.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MediaActivity extends BaseActivity {

    private X5WebView tbsWebView;
    /**
     * Both values come from the launching intent. Of the two, only mUrl is used to load content.
     */
    private String mUrl, title;
    /**
     * A seek bar used as the page-load progress indicator.
     */
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        StatusBarUtil.setTranslucentForImageView(this, 80, null);
        mUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
        // 设置透明
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        tbsWebView = (X5WebView) findViewById(R.id.tbs_webview);
        tbsWebView.setWebChromeClient(new X5WebChromeClient());
        tbsWebView.setWebViewClient(new MWebViewClient());
        // Scripts see only the methods of AndroidtoJs that are marked @JavascriptInterface.
        tbsWebView.addJavascriptInterface(new AndroidtoJs(), "test");
        tbsWebView.loadUrl(mUrl);
        IX5WebViewExtension ix5 = tbsWebView.getX5WebViewExtension();
        // The extension object can be null, and in that case the scroll bar setting is skipped.
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
    }

    /**
     * 监听安卓返回键
     */
    @Override
    public void onBackPressed() {
        if (tbsWebView.canGoBack()) {
            tbsWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 避免tbsWebView引起的内存泄露，在onDestroy中将tbsWebView释放掉
     */
    @Override
    protected void onDestroy() {
        if (tbsWebView != null) {
            // Loads a blank page and clears history before the view is removed from its parent and
            // destroyed. Nulling the field afterwards makes a repeated call skip this block.
            tbsWebView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            tbsWebView.clearHistory();
            ((ViewGroup) tbsWebView.getParent()).removeView(tbsWebView);
            tbsWebView.destroy();
            tbsWebView = null;
        }
        super.onDestroy();
    }

    class X5WebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Progress runs from 0 to 100. The bar hides at 100 and reappears as soon as a new
            // load reports less.
            mSeekBar.setProgress(progress);
            if (progress == 100) {
                mSeekBar.setVisibility(View.GONE);
            } else {
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returning true means the web view draws no alert of its own. Because jsResult is
         * cancelled at once, the script carries on without waiting for the user to tap OK.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true).create();
            builder.create().show();
            jsResult.cancel();
            return true;
        }
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // 此处截取scheme
            if (url.startsWith("http:") || url.startsWith("https:")) {
                result = false;
            } else {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                result = true;
            }
            return result;
        }
    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void videoHome() {
            // Closes the screen when the page asks, without stepping back through its history.
            finish();
        }
        @JavascriptInterface
        public void returnBack(){
            // Scripts call in on their own thread; the web view is used on the UI thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tbsWebView.canGoBack()) {
                        tbsWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
    }
}
