package com.fenrizo.ui;

import android.support.v4.app.Fragment;

/**
 * One page of the FragmentHost tab hosts: its title and fragment. No page carries an unread
 * badge.
 */
public class FragItem {

	private String title;
	private Fragment fragment;

	public FragItem(String title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	public String getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean isDisplayUnreadLabel() {
		return false;
	}

	public int getUnreadCount() {
		return 0;
	}
}
