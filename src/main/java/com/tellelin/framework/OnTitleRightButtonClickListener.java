/*
 * Receives the fragment whose title-bar right button was clicked.
 */
package com.tellelin.framework;

public interface OnTitleRightButtonClickListener {
	void onTitleRightButtonClick(BaseFragment frag);
}
