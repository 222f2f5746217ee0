/*
 * Receives the fragment whose title-bar left button was clicked.
 */
package com.tellelin.framework;

public interface OnTitleLeftButtonClickListener {
	void onTitleLeftButtonClick(BaseFragment frag);
}
