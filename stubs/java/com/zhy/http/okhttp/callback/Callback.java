// Stand-in for the OkHttpUtils 2.x callback (com.zhy okhttputils), which no registry here serves.
// parseNetworkResponse runs on okhttp's worker thread; onError and onResponse on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
