/*
 * Looks up this app's own package info with flags 0 and returns its integer versionCode as a
 * string.
 */
package com.melleren.app.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

	/**
	 * 版本号 versionCode，取不到时为 "0"
	 */
	public static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
