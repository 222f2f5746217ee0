/*
 * Shows a web page whose URL and title-bar text come from the launching Intent's "url" and "title"
 * extras. onCreate reads both extras and sets up the title bar, then initViews configures the
 * WebView, exposes a bridge object named "jsObj" through which page script can replace the title,
 * and loads the URL. Links with http or https schemes stay in the WebView. Other schemes and
 * downloads are handed to external activities through ACTION_VIEW intents. A loading indicator
 * stays visible until progress reaches 100.
 */
package com.lantalor.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.selvorix.marketforbuyer.R;

public class ETPayWebViewActivity extends BaseActivity {

    private WebView wv;
    private String title;
    private Handler handler;
    private String url;

    protected void initViews() {
        // Created on the main thread, so the JavaScript bridge, which is invoked off the UI
        // thread, can post title changes back to it.
        handler = new Handler();
        wv = (WebView) findViewById(R.id.wv_c);
        wv.setWebViewClient(new MWebViewClient());
        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        //启用应用缓存
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setDomStorageEnabled(true);
        wv.setDownloadListener(new MDownLoadListener());
        // Page script reaches the object from getHtmlObject as jsObj; only its
        // @JavascriptInterface methods are callable.
        wv.addJavascriptInterface(getHtmlObject(), "jsObj");//跟js产生关系---javascript
        // url must already be set, which is why onCreate reads the extras before calling this
        // method.
        wv.loadUrl(url);
        // This client replaces the plain WebChromeClient set above; for example, progress 45 shows
        // load_status and 100 hides it.
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progrss) {
                super.onProgressChanged(view, progrss);
                if (progrss == 100)
                    aq.find(R.id.load_status).gone();
                else
                    aq.find(R.id.load_status).visible();

            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etpay_webview);
        Intent i = getIntent();
        title = i.getStringExtra("title");
        url = i.getStringExtra("url");

        initTitlebar();
        initViews();
    }

    /**
     * setTitle returns "success" to the calling script at once, while the visible title change
     * runs later on the UI thread.
     */
    private Object getHtmlObject() {

        Object insertObj = new Object() {

            @JavascriptInterface
            public String setTitle(final String title) {// 需要设置为访问权限为public的方法

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the value passed from the page; the title field keeps the Intent's
                        // text.
                        aq.find(R.id.titlebar_title).text(title);
                    }
                });


                return "success";// 不能为空
            }
        };
        return insertObj;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than stepping back through the WebView's page
        // history.
        finish();
    }

    class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // false lets the WebView keep http and https URLs; true tells it the URL was handled
            // externally and must not be loaded here.
            boolean state = false;

            if (url.startsWith("http:") || url.startsWith("https:")) {

                view.loadUrl(url);
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                state = true;
            }

            return state;
        }

    }

    class MDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download URL is passed to whatever app views it, for example a browser, which
            // then performs the download itself.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);

        }
    }

}
