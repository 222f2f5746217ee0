/*
 * Shows a dialog listing payment ways supplied by an IChooser and reports the tapped one back.
 * onCreate asks the listener for the option list and fills a StaticListView through PayWayAdapter.
 * A row tap asks for the list again, passes the entry at the tapped position to onChoosed, then
 * closes the dialog. The OK button only closes it, with no choice reported.
 */
package com.fenrizo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lantalor.adapter.PayWayAdapter;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

/**
 * 支付方式选择器<br>
 * 使用此选择器将实现IChooser接口
 */
public  class NiceChooser2 extends Dialog {
	/**
	 * Supplies the options and receives the choice; only the public constructor sets it.
	 */
	IChooser listener=null;
    public interface IChooser{
    	/**
    	 * 设置可选支付方式列表
    	 * @return
    	 */
    	ArrayList<OrderInfo.PayWay> setOptionList();
    	
    	/**
    	 * 支付方式选中回调
    	 * @param position
    	 * @param opt
    	 */
    	void onChoosed(int position,OrderInfo.PayWay opt);
    }
   
	private NiceChooser2(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Uses the translucent no-title style; the listener must be given before the dialog is shown,
	 * since onCreate reads its option list.
	 */
	public NiceChooser2(Context context, IChooser listener) {
		super(context, R.style.Translucent_NoTitle);
		this.listener=listener;
	}

	private NiceChooser2(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);
		final StaticListView lv = (StaticListView) findViewById(R.id.lv);
		Button btn = (Button)findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		lv.setBackgroundColor(getContext().getResources().getColor(R.color.app_white));
		lv.setSelector(R.drawable.app_list_item_bg);
		lv.setAdapter(new PayWayAdapter(getContext(),listener.setOptionList()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener==null) {
					dismiss();
				}
				else {
					// The position indexes a fresh call to setOptionList, so it matches the tapped
					// row only while that method returns the same items in the same order.
					listener.onChoosed(position, listener.setOptionList().get(position));
					dismiss();
				}
				
			}
		});
	}

}
