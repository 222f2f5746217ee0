/*
 * Notified once a network image has finished loading.
 */
package com.tellelin.framework;

public  interface OnNetImageLoadListener {
	 void onNetImageLoaded();
}
