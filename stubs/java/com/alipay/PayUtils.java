// Stand-in for the app's Alipay wrapper: Alipay can't be had here. It always answers unpaid, as
// if the user cancelled (status 6001), sending message 1 with the answer text to the caller's
// handler as Alipay would. Only a test may set resultStatus to "9000" (paid).
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class PayUtils {

    public static String PARTNER;
    public static String RSA_PRIVATE;
    public static String notifyurl;
    public static String SELLER;

    static String resultStatus = "6001";

    private final Handler handler;

    public PayUtils(Handler handler) {
        this.handler = handler;
    }

    public void pay(String subject, String body, String price, String outTradeNo, Activity activity) {
        String memo = "9000".equals(resultStatus) ? "" : "用户取消";
        handler.obtainMessage(1, "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}")
                .sendToTarget();
    }
}
