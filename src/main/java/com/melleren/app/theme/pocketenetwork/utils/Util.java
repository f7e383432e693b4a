/*
 * Static helpers used by screens: a hashed cache key built from a URL and its parameters,
 * meta-data lookup, reflective click binding, an app-wide double-click guard and raw file reading.
 * The only state is the last accepted click time, which every caller of the click guard shares.
 */
package com.melleren.app.theme.pocketenetwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melleren.app.common.utils.FileUtils;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.common.utils.UIUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public class Util {

	/**
	 * Time in milliseconds of the last click the guard let through; it starts at 0, so the first
	 * call always passes.
	 */
	private static long lastClickTime;

	/**
	 * 根据地址和参数生成缓存键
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
		// Example: "/list" with {page=2} builds "/list?&page=2", and the replace turns it into
		// "/list?page=2" before hashing; "/list?a=1" with the same map gives "/list?a=1&page=2".
		// Entries appear in the map's iteration order.
		return StringUtils.md5(key.toString().replace("?&", "?"));
	}

	/**
	 * 获取 meta-data 的值
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the app has no meta-data, when the key is absent, or when the
			// package is not found.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void beforeCallTipdialog(Activity activity, String telUrl) {
		UIUtils.beforeCallTipdialog(activity, telUrl);
	}

	/**
	 * 绑定点击事件到 activity 的同名方法
	 */
	public static void bindOnClickMethod(int viewId, final Activity activity, String methodName) {
		try {
			// getMethod finds only public methods, so the handler must be public and take a single
			// View; if none exists, binding fails at once with IllegalArgumentException.
			final Method method = activity.getClass().getMethod(methodName, View.class);
			activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						method.invoke(activity, v);
					} catch (Exception e) {
						// Exceptions thrown by the handler, and access failures, surface at click
						// time wrapped in IllegalStateException.
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 防止快速重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Example: after a click accepted at 1000 ms, a click at 1500 returns true and leaves
		// lastClickTime at 1000, so a click at 1850 is accepted because 850 is not under 800.
		if (now - lastClickTime < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 读取文件内容，失败时返回空数组
	 */
	public static byte[] decodeBitmap(String path) {
		try {
			return FileUtils.readBytes(new FileInputStream(path));
		} catch (IOException e) {
			// A missing file or a read error gives an empty array rather than null.
			return new byte[0];
		}
	}
}
