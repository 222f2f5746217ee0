package com.tellelin.framework;

import android.content.Intent;

/**
 * A BaseFragment that a parent screen can ask for its title and tell to refresh.
 */
public abstract class BaseFragment2 extends BaseFragment {

	public abstract void refreshUI(Intent intent);

	public abstract String setParentTitle();
}
