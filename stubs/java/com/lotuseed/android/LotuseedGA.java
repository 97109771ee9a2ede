// Stand-in for the Lotuseed analytics SDK: logs the session instead of sending it.
package com.lotuseed.android;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class LotuseedGA {
	static final String TAG = "Lotuseed";
	private static final String DEVICE_ID = UUID.randomUUID().toString();

	public static String getDeviceID() {
		return DEVICE_ID;
	}

	public static void onResume(Context context) {
		Log.i(TAG, "session start " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session end " + context.getClass().getName());
	}
}
