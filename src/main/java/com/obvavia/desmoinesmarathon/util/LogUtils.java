/*
 * Thin wrappers over android.util.Log, tagging by a class's simple name.
 */
package com.obvavia.desmoinesmarathon.util;

import android.util.Log;

public class LogUtils {

	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void LOGV(String tag, String message) {
		Log.v(tag, message);
	}

	public static void LOGW(String tag, String message) {
		Log.w(tag, message);
	}
}
