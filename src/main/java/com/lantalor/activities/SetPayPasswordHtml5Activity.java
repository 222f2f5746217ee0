package com.lantalor.activities;

import android.os.Bundle;

/**
 * The server's pay-password page (set, modify or reset the pay password, or confirm a payment),
 * opened with the "url" the server hands out. Leaving it returns result 100, on which the caller
 * checks the password state or reloads the order.
 */
public class SetPayPasswordHtml5Activity extends ETPayWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", "支付密码");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        setResult(100);
        super.onBackPressed();
    }
}
