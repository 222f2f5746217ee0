package com.tellelin.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFomatUtils {

	/**
	 * A money amount with two decimals, e.g. 12.5 -> "12.50".
	 */
	public static String formatFloat(float f) {
		return new BigDecimal(Float.toString(f)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
