/*
 * Keeps every setting as text in a private preferences file named "app_config" and converts it
 * only when read. set stores String.valueOf(value), and the typed getters parse that text, using
 * the default only when the key is absent.
 */
package com.melleren.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：键值以文本保存，读取时再转换
 */
public class AppConfig {

	private SharedPreferences preferences;

	private AppConfig(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public static AppConfig getAppConfig(Context context) {
		return new AppConfig(context);
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public void set(String key, Object value) {
		// commit writes synchronously before returning, so a following get sees the new value. A
		// null value is stored as the text "null".
		preferences.edit().putString(key, String.valueOf(value)).commit();
	}

	public long getLong(String key, long defaultValue) {
		String value = get(key);
		// A stored value that is not numeric throws NumberFormatException instead of returning the
		// default.
		return value == null ? defaultValue : Long.parseLong(value);
	}

	public int getInt(String key, int defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
