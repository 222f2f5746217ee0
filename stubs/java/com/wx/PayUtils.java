// Stand-in for the app's WeChat pay wrapper: WeChat pay can't be had here. It always answers
// unpaid, as if the user cancelled in WeChat: the pay answer (command 5, errCode -2) goes to the
// app's wxapi.WXPayEntryActivity, where WeChat would send it.
package com.wx;

import android.app.Activity;
import android.content.Intent;

public class PayUtils {

    private final Activity activity;

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void pay(WXPayModel model) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra("wxapi_command_type", 5);
        intent.putExtra("wxapi_err_code", -2);
        activity.startActivity(intent);
    }
}
