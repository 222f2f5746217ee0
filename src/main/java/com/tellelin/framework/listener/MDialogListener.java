/*
 * Two-answer dialog callback: onYes to confirm, onNO to decline or cancel.
 */
package com.tellelin.framework.listener;

public interface MDialogListener {
    void onYes();
    void onNO();
}
