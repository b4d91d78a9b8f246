/*
 * Defines the one log tag that activities pass to Android's Log.
 */
package com.cyratia.book.foxNLion;

public class Constants {
	public static final String LOG_TAG = "foxNLion";
}
