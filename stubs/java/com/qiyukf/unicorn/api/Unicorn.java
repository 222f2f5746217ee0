// Stand-in for the customer-service SDK (com.qiyukf.unicorn): the online service can't be had
// here. There is no service to send the user to, and opening the chat tells the user the service
// is unavailable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {

    public static void setUserInfo(YSFUserInfo info) {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, title + "暂不可用", Toast.LENGTH_SHORT).show();
    }
}
