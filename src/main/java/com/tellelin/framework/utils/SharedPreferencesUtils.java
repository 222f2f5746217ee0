/*
 * Each keep and read reopens the same private preferences file through sp, and every keep writes
 * with apply. Since apply updates the in-memory copy at once and saves to disk later, a read right
 * after a keep in the same process already sees the new value.
 */
package com.tellelin.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, all in one preferences file: the login (user and password hash), the
 * first-run flag, and the unread and cart counts.
 */
public class SharedPreferencesUtils {
	/**
	 * Every key below lives in this file; renaming it would make each read fall back to its
	 * default for values saved under the old name.
	 */
	private static final String FILE = "framework_prefs";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void keepUser(Context context, String user) {
		sp(context).edit().putString("user", user).apply();
	}

	public static String readUser(Context context) {
		// Returns "" when no user was saved; Global.logout also writes "" here to clear it.
		return sp(context).getString("user", "");
	}

	public static void keepPwd(Context context, String pwd) {
		sp(context).edit().putString("pwd", pwd).apply();
	}

	public static String readPwd(Context context) {
		return sp(context).getString("pwd", "");
	}

	/**
	 * Marks the first-run intro as seen.
	 */
	public static void keepNewbie(Context context) {
		sp(context).edit().putBoolean("newbie", true).apply();
	}

	public static boolean readNewbie(Context context) {
		// False until keepNewbie runs; nothing here sets it back.
		return sp(context).getBoolean("newbie", false);
	}

	public static void keepUnread(Context context, int num) {
		sp(context).edit().putInt("unread", num).apply();
	}

	public static void keepCartUnread(Context context, int num) {
		sp(context).edit().putInt("cart_unread", num).apply();
	}

	public static int readCartUnread(Context context) {
		// Both cart counts read 0 until a count has been kept.
		return sp(context).getInt("cart_unread", 0);
	}

	public static void keepHcCartUnread(Context context, int num) {
		sp(context).edit().putInt("hc_cart_unread", num).apply();
	}

	public static int readHcCartUnread(Context context) {
		return sp(context).getInt("hc_cart_unread", 0);
	}

	public static void keepListCheckedStatus(Context context, String status) {
		sp(context).edit().putString("list_checked", status).apply();
	}

	public static String readListCheckedStatus(Context context) {
		return sp(context).getString("list_checked", "");
	}
}
