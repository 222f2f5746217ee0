/*
 * Shows the activity_warning2 layout and finishes when its close view is clicked; nothing is
 * loaded or kept.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.tellelin.framework.BaseActivity2;
import com.selvorix.marketforbuyer.R;

public class WarningActivity2 extends BaseActivity2{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning2);
		
		
		aq.find(R.id.close).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The qualified this is needed because plain this here is the anonymous listener.
				WarningActivity2.this.finish();
			}
			
		});
	}

}
