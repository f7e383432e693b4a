package com.melleren.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store; values are kept as text and parsed when read.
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
		preferences.edit().putString(key, String.valueOf(value)).commit();
	}

	public long getLong(String key, long defaultValue) {
		String value = get(key);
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
