package com.tellelin.framework;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parsing here yields null, but Global wraps each one in an MCallback, whose parsed reply
 * reaches onResponse. Subclasses must supply onError and
 * onResponse.
 */
public abstract class MStringCallback extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        return null;
    }
}
