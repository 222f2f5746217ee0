/*
 * Builds a yes/no dialog from the dialog_confirm layout in the Translucent_NoTitle style. onCreate
 * fills in the message and sends both buttons to one click handler, which picks the callback by
 * view id.
 */
package com.fenrizo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellelin.framework.listener.MDialogListener;
import com.selvorix.marketforbuyer.R;

/**
 * Yes/no dialog showing a message. Either button closes it, then reports onYes or onNO.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private String msg;
	private MDialogListener listener;

	public ConfirmDialog(Context context, String msg, MDialogListener listener) {
		super(context, R.style.Translucent_NoTitle);
		this.msg = msg;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.tv_content)).setText(msg);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is already dismissed when the listener runs. Any click other than btn_ok
		// counts as a no.
		dismiss();
		if (v.getId() == R.id.btn_ok) {
			listener.onYes();
		} else {
			listener.onNO();
		}
	}
}
