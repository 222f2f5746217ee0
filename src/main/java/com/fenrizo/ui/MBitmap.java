/*
 * Holds one bitmap in a static field for the image viewer to read and clear.
 */
package com.fenrizo.ui;

import android.graphics.Bitmap;

public class MBitmap {
	private MBitmap() {
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setBitmap(Bitmap bitmap) {
		MBitmap.bitmap = bitmap;
	}

	private static Bitmap bitmap;

}
