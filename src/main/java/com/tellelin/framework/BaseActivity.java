/*
 * Base screen class that creates an AQuery bound to this activity in onCreate, so subclasses can
 * use aq only after calling super.onCreate. The goTo family wraps startActivity and
 * startActivityForResult, either building a fresh Intent or retargeting one the caller has already
 * filled with extras. The keyboard helpers go through InputMethodManager, and the resource-id
 * toast posts itself to the UI thread.
 */
package com.tellelin.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;

/**
 * Base of the app's screens: the AQuery field and the shortcuts for opening screens, toasts and
 * the soft keyboard.
 */
public class BaseActivity extends FragmentActivity {
	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
	}

	public void goTo(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * setClass replaces any target already on the intent but keeps its extras, so callers put
	 * extras in before calling.
	 */
	public void goTo(Class<?> cls, Intent intent) {
		intent.setClass(this, cls);
		startActivity(intent);
	}

	public void goToForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void goToForResult(Class<?> cls, Intent intent, int requestCode) {
		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/** Shows on the UI thread, as the SMS countdowns call it from their own threads. */
	public void showToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Unlike the resource-id version, this one does not post to the UI thread, so call it only
	 * from the main thread.
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInput() {
		View v = getCurrentFocus();
		if (v == null) {
			// With nothing focused, the decor view still supplies this window's token, so the hide
			// request reaches the right window.
			v = getWindow().getDecorView();
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is showing
	 * hides it instead.
	 */
	public void showSoftInput() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
