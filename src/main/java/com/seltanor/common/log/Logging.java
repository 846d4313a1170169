/*
 * One static flag gates every logging method except showLog: while the flag is false, each method
 * returns 0 and writes nothing. d and the two-argument w go through showLog, which splits long
 * text into warn-level pieces; the others call android.util.Log directly and return its result.
 */
package com.seltanor.common.log;

import android.util.Log;

/** Manages logging state for the entire app. */
public class Logging {

	/**
	 * Stays false until setDebugLogging is called, which DebugLog.init does.
	 */
	public static boolean mLoggingEnabled;

	public static int d(String tag, String msg) {
		return mLoggingEnabled ? showLog(tag, msg) : 0;
	}

	public static int e(String tag, String msg) {
		return mLoggingEnabled ? Log.e(tag, msg) : 0;
	}

	public static int i(String tag, String msg) {
		return mLoggingEnabled ? Log.i(tag, msg) : 0;
	}

	public static boolean isDebugLogging() {
		return mLoggingEnabled;
	}

	/**
	 * Enable or Disable logging output to the console.
	 */
	public static void setDebugLogging(boolean enabled) {
		mLoggingEnabled = enabled;

	}

	/**
	 * Does not check the flag itself. It trims the message, then logs it in 4000-character slices
	 * at warn level, trimming each slice again; 9000 characters give the slices 0–4000, 4000–8000
	 * and 8000–9000. Null or all-whitespace input logs nothing, and the result is 0 in every case.
	 */
	public static int showLog(String tag, String msg) {
		if (msg == null) {
			return 0;
		}
		try {
			msg = msg.trim();
			int index = 0;
			int maxLength = 4000;
			String sub;
			while (index < msg.length()) {
				if (msg.length() <= index + maxLength) {
					sub = msg.substring(index);
				} else {
					sub = msg.substring(index, index + maxLength);
				}

				index += maxLength;
				Log.w(tag, sub.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int v(String tag, String msg) {
		return mLoggingEnabled ? Log.v(tag, msg) : 0;
	}

	public static int w(String tag, String msg) {
		return mLoggingEnabled ? showLog(tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return mLoggingEnabled ? Log.d(tag, msg, tr) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return mLoggingEnabled ? Log.e(tag, msg, tr) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return mLoggingEnabled ? Log.i(tag, msg, tr) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return mLoggingEnabled ? Log.v(tag, msg, tr) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return mLoggingEnabled ? Log.w(tag, msg, tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return mLoggingEnabled ? Log.w(tag, tr) : 0;
	}
}
