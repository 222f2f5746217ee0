/*
 * Shows the activity_weihu layout and calls StatusBarUtil with 0 and a null view to make the
 * status bar translucent; it loads nothing and has no controls.
 */
package com.lantalor.activities;

import android.os.Bundle;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.StatusBarUtil;
import com.selvorix.marketforbuyer.R;

public class WeihuActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weihu);
		
		//透明状态栏  
         StatusBarUtil.setTranslucentForImageView(this, 0, null);
	}

}
