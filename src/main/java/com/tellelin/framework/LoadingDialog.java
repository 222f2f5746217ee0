package com.tellelin.framework;

import android.app.Dialog;
import android.content.Context;

import com.selvorix.marketforbuyer.R;

/**
 * The spinner shown while a request runs; MCallback closes it when the answer comes.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Translucent_NoTitle);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
