/*
 * Wraps another OkHttp Callback to check the server's JSON reply and handle common errors before
 * passing results on. parseNetworkResponse parses the body, logs it in debug builds, and acts on
 * result codes: -2 logs the user out and opens the login screen; result 2 with resultcode -99
 * opens WeihuActivity; result 2 with any resultcode other than 1 or -99 becomes an error. onError
 * toasts the message and onResponse forwards the object; both hand off to the wrapped callback and
 * close the optional LoadingDialog.
 */
package com.tellelin.framework;

import android.content.Intent;
import android.util.Log;

import com.tellelin.thm.Global;
import com.lantalor.activities.LoginActivity;
import com.lantalor.activities.WeihuActivity;
import com.mic.etoast2.Toast;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MCallback extends Callback<JSONObject> {

    private Callback callback;
    /**
     * Optional loading dialog set through setLd; closed once a result or error is delivered.
     */
    private LoadingDialog ld;

    protected MCallback(Callback callback) {
        this.callback = callback;
    }

    private void goOut() {
        Global.logout(false);
        Intent intent = new Intent(Global.getContext(),
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Global.getContext().startActivity(intent);
    }

    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        // The body can be read only once, so its text is kept here and parsed.
        String str = response.body().string();
        try {
            JSONObject object = new JSONObject(str);
            if (Global.DEBUG) {
                Log.i("framework", "RESPONSE==" + object + "\n");
            }
            // getInt and getString throw JSONException if result or msg is missing, which fails
            // the request.
            int result = object.getInt("result");
            String msg = object.getString("msg");
            if (result == -2) {// 用户登陆验证失败，需要重新登陆
                goOut();
                // Throwing sends the server's msg to onError after the logout and login redirect.
                throw new Exception(msg);
            }
            if (result == 2) {
                int resultcode = object.getInt("resultcode");
                switch (resultcode) {
                    case 1:
                        break;
                    // Starts WeihuActivity and still returns the object, so onResponse also runs.
                    case -99:
                        Intent intent = new Intent(Global.getContext(),
                                WeihuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Global.getContext().startActivity(intent);
                        break;
                    default:
                        throw new Exception(msg);
                }
            }
            return object;
        } catch (JSONException e) {
            throw e;
        }

    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        String msg = e.getMessage();
        // A null message skips the toast; the wrapped callback still runs and the dialog closes.
        if (msg == null) {
            callback.onError(call, e);
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
        } else {
            // Messages starting with "Unable" are replaced by a fixed network-failure text; any
            // other message is shown as is.
            if (msg.startsWith("Unable")) {
                Toast.makeText(Global.getContext(),
                        "网络连接失败，请检查网络设置。", 2000)
                        .show();
            } else {
                Toast.makeText(Global.getContext(), e.getMessage(),
                        2000).show();
            }
            callback.onError(call, e);
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onResponse(response);
        if (ld != null && ld.isShowing()) {
            ld.dismiss();
        }
    }

    public void setLd(LoadingDialog ld) {
        this.ld = ld;
    }

}
