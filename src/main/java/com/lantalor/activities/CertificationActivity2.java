/*
 * Shows the verified real name and a masked ID number, both read from the shared user object; the
 * screen takes no input.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

public class CertificationActivity2 extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification2);

		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("\u5b9e\u540d\u8ba4\u8bc1");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aq.find(R.id.tv_1).text(Global.getUserInstance().getRealname());
		aq.find(R.id.tv_2).text(Global.getUserInstance().getIdcard());
		// tv_2 is first set to the raw ID and then immediately overwritten with the masked form.
		aq.find(R.id.tv_2).text(idCardReplaceWithStar(Global.getUserInstance().getIdcard()));
	}
	// Masks every digit except the first four and the last four
	public static String idCardReplaceWithStar(String idCard) {
		// Stays null for a null or empty ID, so null is what is returned in that case.
		String idNum=null;
		if (idCard!=null&&!idCard.isEmpty()) {

			// The lookbehind and lookahead each need four digits next to the replaced digit, so
			// 123456789012345678 becomes 1234**********5678.
			idNum=replaceAction(idCard,"(?<=\\d{4})\\d(?=\\d{4})");}
			return idNum;}
	private static String replaceAction(String text,String regex){ return text.replaceAll(regex,"*");}
}
