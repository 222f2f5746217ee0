/*
 * Callback that receives a string id.
 */
package com.tellelin.framework.listener;

public interface F32Listener {
	public void f32Listener(String id);
}
