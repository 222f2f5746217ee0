/*
 * Shows a dialog with a given address text that cannot be closed by tapping outside it. Tapping
 * the rel_1 area calls onYes on the MDialogListener and then closes; the cancel image closes
 * without calling the listener, so onNO is never used here.
 */
package com.fenrizo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.listener.MDialogListener;
import com.selvorix.marketforbuyer.R;

public class SignDialog extends Dialog implements
        android.view.View.OnClickListener {

    private RelativeLayout rel_1;
    private TextView tv_address;
    private ImageView cancel;
    private MDialogListener listener;
    private String title;
    public SignDialog(Context context, String title, MDialogListener listener) {
        super(context, R.style.Translucent_NoTitle);
        this.listener = listener;
        this.title = title;
        // The back key can still close the dialog, since cancelable stays at the Dialog default of
        // true.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sign_dialog);

        rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
        tv_address = (TextView) findViewById(R.id.tv_address);
        cancel = (ImageView) findViewById(R.id.cancel);
        rel_1.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tv_address.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rel_1:
            // The listener runs while the dialog is still showing, and dismiss follows.
            listener.onYes();
            dismiss();
            break;
        case R.id.cancel:
            dismiss();
            break;
        }
    }
}
