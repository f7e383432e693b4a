package com.melleren.app.common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The application: properties in AppConfig and a disk cache of JSON text, one folder per entity.
 */
public class AppContext extends Application {

	private static AppContext appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	public static Context getContext() {
		return appContext;
	}

	public static AppContext getAppContext() {
		return appContext;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	private File getCacheFolder(String folder) {
		return new File(getCacheDir(), folder);
	}

	/**
	 * Null when nothing is cached under the key.
	 */
	public String getDiskCache(String key, String folder) throws IOException {
		File file = new File(getCacheFolder(folder), key);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	public void setDiskCache(String key, String json, String folder) throws IOException {
		File dir = getCacheFolder(folder);
		dir.mkdirs();
		Files.write(new File(dir, key).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	public void clearCacheFolder(String folder) {
		File[] files = getCacheFolder(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
