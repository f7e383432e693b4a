package com.melleren.app.theme.pocketenetwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.common.utils.UIUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class Util {

	private static long lastClickTime;

	/**
	 * MD5 of the url with the params appended as a query, e.g. "a?" and {TypeId=7} hash "a?TypeId=7".
	 */
	public static String createCacheKey(String url, Map<String, Object> params) {
		StringBuilder key = new StringBuilder(url);
		if (params != null) {
			if (key.indexOf("?") < 0) {
				key.append('?');
			}
			for (Map.Entry<String, Object> param : params.entrySet()) {
				key.append('&').append(param.getKey()).append('=').append(param.getValue());
			}
		}
		return StringUtils.md5(key.toString().replace("?&", "?"));
	}

	/**
	 * A meta-data value of the manifest's application, or null.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void beforeCallTipdialog(Activity activity, String telUrl) {
		UIUtils.beforeCallTipdialog(activity, telUrl);
	}

	/**
	 * A click on the view with that id calls activity.methodName(View).
	 */
	public static void bindOnClickMethod(int viewId, final Activity activity, String methodName) {
		try {
			final Method method = activity.getClass().getMethod(methodName, View.class);
			activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						method.invoke(activity, v);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * True for a click less than 800 ms after the last one that was let through.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * The bytes of the file at path; none when it can't be read.
	 */
	public static byte[] decodeBitmap(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
