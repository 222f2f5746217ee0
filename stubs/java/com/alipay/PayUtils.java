// Stand-in for the app's Alipay wrapper: Alipay can't be had here. It always answers unpaid, as
// if the user cancelled (status 6001), sending message 1 with the answer text to the caller's
// handler as Alipay would.
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class PayUtils {

    public static String PARTNER;
    public static String RSA_PRIVATE;
    public static String notifyurl;
    public static String SELLER;

    private final Handler handler;

    public PayUtils(Handler handler) {
        this.handler = handler;
    }

    public void pay(String subject, String body, String price, String outTradeNo, Activity activity) {
        handler.obtainMessage(1, "resultStatus={6001};memo={用户取消};result={}").sendToTarget();
    }
}
