/*
 * Shows a non-cancelable dialog with a title and a network image, in one of two layouts chosen by
 * type. For type "1" the image button and second text show; for "2" the third text and a go link
 * show, and the go link calls onYes without closing the dialog. The ok and cancel buttons close
 * the dialog first, then report onYes or onNO to the MDialogListener.
 */
package com.fenrizo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelin.framework.listener.MDialogListener;
import com.selvorix.marketforbuyer.R;

public class OpenRedPacketDialog extends Dialog implements
        android.view.View.OnClickListener {

    private ImageView btnOk;
    private TextView  tv_content2;
    private TextView  tv_content3;
    private TextView  go;
    private TextView  btnCancel;
    private CircleUserImageView iv;
    /**
     * Overwritten by the constructor; must not be null, since onCreate calls equals on it.
     */
    private String  type ="1";
    private MDialogListener listener;
    private String title;
    private String url;
    public OpenRedPacketDialog(Context context, String title, String url,
            String type,MDialogListener listener) {
        super(context, R.style.Translucent_NoTitle);
        this.listener = listener;
        this.title = title;
        this.url = url;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.openredpacketdialog);
        // The back key cannot close it, so it closes only through btn_ok or btn_cancel.
        this.setCancelable(false);

        btnOk = (ImageView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        iv = (CircleUserImageView) findViewById(R.id.iv);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tv_content2= (TextView) findViewById(R.id.tv_content2);
        tv_content3= (TextView) findViewById(R.id.tv_content3);
        go = (TextView) findViewById(R.id.go);
        TextView  tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(title);
		iv.setImageUrl(url);
		// Any type other than "1" or "2" leaves every view at its layout's default visibility.
		if (type.equals("1")) {
			tv_content3.setVisibility(View.INVISIBLE);
			go.setVisibility(View.INVISIBLE);
			tv_content2.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.VISIBLE);
		}
		if (type.equals("2")) {
			tv_content2.setVisibility(View.INVISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
			tv_content3.setVisibility(View.VISIBLE);
			go.setVisibility(View.VISIBLE);
			go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onYes();
				}
			});
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // dismiss runs before the callback, so the listener sees the dialog already closed.
        case R.id.btn_ok:
            dismiss();
            listener.onYes();
            break;
        case R.id.btn_cancel:
            dismiss();
            listener.onNO();
            break;
        }
    }
}
