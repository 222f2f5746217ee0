/*
 * Callback for a click on a fragment title, passing the view, its FragItem and position.
 */
package com.fenrizo.ui;

import android.view.View;

/**
 * fragment title点击事件
 */
public interface OnTitleClickListener {
    void onTitleClick(View v, FragItem item, int pos);
}
