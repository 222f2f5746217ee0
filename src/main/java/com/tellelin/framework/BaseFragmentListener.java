/*
 * Lets a fragment tell its parent what title, left button and two right buttons to show, with
 * their text, background resources and click actions, and refresh the UI from an Intent.
 */
package com.tellelin.framework;

import android.content.Intent;

public interface BaseFragmentListener {
	int setParentLeftButtonBackgroundRes();
	int setParentRightButtonBackgroundRes();
	int setParentRightButtonBackgroundRes2();
	String setParentLeftButtonText();
	String setParentRightButtonText();
	String setParentTitle();
	String setParentRightButtonText2();
	Runnable bindParentLeftRunnable();
	Runnable bindParentRightRunnable();
	Runnable bindParentRightRunnable2();
	void refreshUI(Intent intent);
}
