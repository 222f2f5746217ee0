package com.fenrizo.ui;

import android.graphics.drawable.Drawable;

/**
 * An entry of PopupMenu4 / PopupMenuForSearch: the id given to add, its title and icon.
 */
public class MenuItem {

	private int itemId;
	private String title;
	private Drawable icon;

	public MenuItem(int itemId, String title, Drawable icon) {
		this.itemId = itemId;
		this.title = title;
		this.icon = icon;
	}

	public int getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
