package com.melleren.app.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

	/**
	 * The manifest's versionCode as text, "0" when unknown.
	 */
	public static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
