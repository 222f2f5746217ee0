/*
 * Lazily creates one shared instance whose Random carries over between pictures. createBitmap
 * gives each character its own slot across a 240x80 picture and then draws four lines over the
 * text.
 */
package com.tellelin.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the captcha characters the server sent into a picture: each in a random colour, size,
 * slant and height, over a few noise lines.
 */
public class CodeUtils {
	private static final int WIDTH = 240, HEIGHT = 80;
	private static CodeUtils instance;
	private final Random random = new Random();

	public static CodeUtils getInstance() {
		if (instance == null) {
			instance = new CodeUtils();
		}
		return instance;
	}

	private int randomColor() {
		// Capping each channel below 160 keeps every colour darker than the light grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}

	public Bitmap createBitmap(char[] code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		// Slot width: four characters give 240 / 5 = 48 px. nextInt needs a positive bound, so
		// step / 4 must be at least 1, which means 60 or more characters would throw.
		int step = WIDTH / (code.length + 1);
		for (int i = 0; i < code.length; i++) {
			paint.setColor(randomColor());
			// Text size is 40 plus 0 to 15, giving 40 to 55.
			paint.setTextSize(HEIGHT / 2 + random.nextInt(HEIGHT / 5));
			// Skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// With four characters, x is 24 + 48 * i plus 0 to 11, and the baseline y is 53 to 68.
			canvas.drawText(String.valueOf(code[i]), step / 2 + i * step + random.nextInt(step / 4),
					HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 5), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}
}
