/*
 * Inflates the empty popup_menu layout into a wrap-content PopupWindow once. Each call to add
 * inflates a row into it, fills in icon and title, and binds a click that closes the window and
 * reports the row's MenuItem. Rows appear in the order they were added.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvorix.marketforbuyer.R;

/**
 * Drop-down menu of icon + title rows under an anchor view. A tap on a row closes the menu and
 * reports its MenuItem.
 */
public class PopupMenu4 {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private Context context;
	private LinearLayout llItems;
	private PopupWindow popupWindow;
	private OnItemSelectedListener listener;

	public PopupMenu4(Context context) {
		this.context = context;
		llItems = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
		popupWindow = new PopupWindow(llItems, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// Being focusable lets the popup take key events such as back; outside touches close it
		// together with the background set above.
		popupWindow.setFocusable(true);
	}

	public void add(int id, String title, Drawable icon) {
		final MenuItem item = new MenuItem(id, title, icon);
		// Inflated against llItems without attaching, so the row gets LinearLayout params; addView
		// below attaches it.
		View row = LayoutInflater.from(context).inflate(R.layout.popup_menu_item, llItems, false);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The listener is read at click time, so setOnItemSelectedListener works whether
				// it is called before or after the rows are added.
				if (listener != null) {
					listener.onItemSelected(item);
				}
			}
		});
		llItems.addView(row);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void showDropDown(View anchor) {
		// The menu opens below the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor);
	}
}
