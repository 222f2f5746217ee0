/*
 * Checks runtime permissions and asks the user only for those not yet granted, reporting to a
 * PermissionInterface. requestPermission collects the missing permissions, passes them to a
 * RequestFragment in its arguments and adds it without a view; the fragment requests them in
 * onCreate, removes itself when the answer arrives, then calls success or failed.
 */
package com.tellelin.framework.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtil {

	/**
	 * True on API 23 and above, where dangerous permissions are granted at run time.
	 */
	public static boolean isOverMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Calls success at once when all perms are granted; otherwise asks the user through a
	 * fragment without a view added to the activity, so the answer comes back whatever the host.
	 */
	public static void requestPermission(FragmentActivity activity, PermissionInterface callback,
			String... perms) {
		ArrayList<String> missing = new ArrayList<>();
		for (String p : perms) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		// With nothing missing, including an empty perms list, success runs synchronously and no
		// fragment is added.
		if (missing.isEmpty()) {
			callback.success();
			return;
		}
		RequestFragment f = new RequestFragment();
		Bundle args = new Bundle();
		args.putStringArray("perms", missing.toArray(new String[0]));
		f.setArguments(args);
		f.callback = callback;
		activity.getSupportFragmentManager().beginTransaction().add(f, "permission").commitAllowingStateLoss();
	}

	public static class RequestFragment extends Fragment {
		private PermissionInterface callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestPermissions(getArguments().getStringArray("perms"), 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
				@NonNull int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			// Starts false for an empty grantResults, such as an interrupted request, so that
			// counts as failed; otherwise any denied entry clears it.
			boolean granted = grantResults.length > 0;
			for (int r : grantResults) {
				granted &= r == PackageManager.PERMISSION_GRANTED;
			}
			if (granted) {
				callback.success();
			} else {
				callback.failed();
			}
		}
	}
}
