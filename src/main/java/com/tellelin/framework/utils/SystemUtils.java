package com.tellelin.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SystemUtils {

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The versionName, e.g. "1.0".
	 */
	public static String getAppVersion(Context context) {
		return info(context).versionName;
	}

	/**
	 * The versionCode as a string (callers compare it with Integer.parseInt).
	 */
	public static String getVersionCode(Context context) {
		return String.valueOf(info(context).versionCode);
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void dialNumber(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
