// Stand-in for the X5 browser engine's WebViewClient (com.tencent.smtt): the engine can't be had
// here; WebView hands its calls on from android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
