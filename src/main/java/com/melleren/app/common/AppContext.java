/*
 * Application subclass that stores itself in a static field during onCreate so other code can
 * reach a Context statically. It also offers a network check, string properties delegated to
 * AppConfig, and UTF-8 text cached as one file per key under a named subfolder of the cache
 * directory.
 */
package com.melleren.app.common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melleren.app.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用程序：属性存于 AppConfig，JSON 文本按实体分目录缓存在磁盘
 */
public class AppContext extends Application {

	private static AppContext appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static accessors return null until this assignment has run.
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
		// A connection that is still being set up counts as connected, and no active network gives
		// false.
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
	 * 没有缓存时返回 null
	 */
	public String getDiskCache(String key, String folder) throws IOException {
		File file = new File(getCacheFolder(folder), key);
		// readBytes reads the whole file and closes the stream. A key with no file gives null
		// instead of an exception.
		return file.exists() ? new String(FileUtils.readBytes(new FileInputStream(file)), "UTF-8") : null;
	}

	public void setDiskCache(String key, String json, String folder) throws IOException {
		File dir = getCacheFolder(folder);
		// The folder is created on first write. The result is ignored, so a failure shows up as an
		// exception from FileOutputStream.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, key));
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public void clearCacheFolder(String folder) {
		// listFiles returns null when the folder does not exist, hence the check. Only direct
		// entries are deleted, and a subfolder that still holds files survives because File.delete
		// fails on it.
		File[] files = getCacheFolder(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
