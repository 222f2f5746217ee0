// Stand-in for the OkHttpUtils 2.x helper (com.zhy okhttputils), which no registry here serves.
// A small working replacement with the call shape the app uses: it hands the request on to
// okhttp3 (one shared client), parses on okhttp's worker thread and delivers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    public static final OkHttpClient client = new OkHttpClient();
    public static final Handler delivery = new Handler(Looper.getMainLooper());

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder();
    }
}
