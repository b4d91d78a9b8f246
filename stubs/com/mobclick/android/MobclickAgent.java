/*
 * Stand-in for the MobclickAgent analytics SDK, which can't be had here. It only logs the
 * start and end of each screen's usage session and sends nothing.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	static final String LOG_TAG = "MobclickAgent";
	
	public static void onResume(Context context) {
		Log.i(LOG_TAG, "session start: " + context.getClass().getName());
	}
	
	public static void onPause(Context context) {
		Log.i(LOG_TAG, "session end: " + context.getClass().getName());
	}
}
