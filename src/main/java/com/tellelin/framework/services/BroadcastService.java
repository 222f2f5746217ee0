/*
 * Service with no behaviour of its own; binding is not supported, since onBind returns null.
 */
package com.tellelin.framework.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BroadcastService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
