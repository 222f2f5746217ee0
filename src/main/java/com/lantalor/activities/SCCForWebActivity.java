package com.lantalor.activities;

import android.os.Bundle;

/**
 * A web page opened with "mUrl" (and "title").
 */
public class SCCForWebActivity extends ETPayWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("mUrl"));
        super.onCreate(savedInstanceState);
    }
}
