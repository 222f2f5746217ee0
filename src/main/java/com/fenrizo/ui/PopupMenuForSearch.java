package com.fenrizo.ui;

import android.content.Context;

/**
 * The search screens' type chooser (goods / shops): the same drop-down menu as PopupMenu4.
 */
public class PopupMenuForSearch extends PopupMenu4 {

	public PopupMenuForSearch(Context context) {
		super(context);
	}
}
