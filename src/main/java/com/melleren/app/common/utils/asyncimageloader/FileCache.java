/*
 * Creates the named folder under parentDir at construction. clear deletes only its direct files,
 * and subfolders that still hold files remain.
 */
package com.melleren.app.common.utils.asyncimageloader;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存目录
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context, File parentDir, String dirName) {
		cacheDir = new File(parentDir, dirName);
		cacheDir.mkdirs();
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
