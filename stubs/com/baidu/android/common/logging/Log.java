// Stand-in for Baidu Push (a push service that can not be had here): it starts nothing.
package com.baidu.android.common.logging;

public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}
