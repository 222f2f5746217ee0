/*
 * Dialog listing option strings supplied by an IChooser; tapping a row reports its position and
 * text to the chooser and closes the dialog, and the OK button only closes it.
 */
package com.fenrizo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lantalor.adapter.TelAdapter;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;
import java.util.List;

public class NiceChooser extends Dialog {

	IChooser listener = null;
	private String title;

	public interface IChooser {
		public void onChoosed(int position, String option);

		/**
		 * Called once to fill the list and again on each tap, so it must return the same options
		 * in the same order each time.
		 */
		public List<String> setOptionList();
	}

	private NiceChooser(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private NiceChooser(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * The only public constructor; it applies the translucent no-title theme and stores the title
	 * for onCreate.
	 */
	public NiceChooser(Context context, String title, IChooser l) {
		super(context, R.style.Translucent_NoTitle);
		listener = l;
		this.title = title;
		 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tel);
		StaticListView lv = (StaticListView) findViewById(R.id.lv);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(title);
		Button btn = (Button) findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Rows get the app white background, with a selector drawable for pressed rows.
		lv.setBackgroundColor(getContext().getResources().getColor(
				R.color.app_white));
		lv.setSelector(R.drawable.app_list_item_bg);
		// The cast requires setOptionList to return an ArrayList; any other List type throws
		// ClassCastException here.
		lv.setAdapter(new TelAdapter(getContext(),
				(ArrayList<String>) listener.setOptionList()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener == null)
					dismiss();
				else {
					listener.onChoosed(position,
							listener.setOptionList().get(position));
					dismiss();
				}
			}
		});
	}

}
