package com.fenrizo.ui;

import android.content.Context;

/**
 * ConfirmDialog whose listener hears only the confirm; cancel just closes it.
 */
public class ConfirmDialog2 extends ConfirmDialog {

	public interface MDialogListener {
		void onYes();
	}

	public ConfirmDialog2(Context context, String msg, final MDialogListener listener) {
		super(context, msg, new com.tellelin.framework.listener.MDialogListener() {
			@Override
			public void onYes() {
				listener.onYes();
			}

			@Override
			public void onNO() {
			}
		});
	}
}
