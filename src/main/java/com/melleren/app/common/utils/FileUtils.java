/*
 * File helpers shared by the caching and network code: the file name from a path, the app's
 * storage directory (external when mounted, otherwise internal), unzipping a stream into a
 * directory, reading raw resources, and reading a whole stream into bytes. readBytes closes the
 * stream it is given, even when reading fails.
 */
package com.melleren.app.common.utils;

import android.content.Context;
import android.os.Environment;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.bean.AppSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * 取最后一个 '/' 之后的文件名
	 */
	public static String getFileName(String path) {
		// With no '/' lastIndexOf gives -1, so the whole path comes back. "a/b.png" gives "b.png",
		// and a trailing '/' gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 应用目录或其子目录（没有外部存储时用内部存储），以分隔符结尾
	 */
	public static String getAppDirectory(String sub) {
		// The internal fallback needs AppContext to have run onCreate, since getContext is null
		// before that.
		File dir = checkSaveLocationExists()
				? new File(Environment.getExternalStorageDirectory(), AppSetting.Cached_Folder)
				: AppContext.getContext().getFilesDir();
		if (sub != null) {
			dir = new File(dir, sub);
		}
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly, so "img" ends in
		// "img/".
		return dir.getPath() + File.separator;
	}

	/**
	 * 解压 zip 包到 dir，失败时返回 false
	 */
	public static boolean unzipCachedFile(InputStream in, String dir) {
		try {
			ZipInputStream zip = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File target = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Files may come before their directory entries or have none, so parent
					// folders are created for each file.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						copy(zip, out);
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			// Any IO error stops extraction and returns false, leaving files already written in
			// place.
			return false;
		}
	}

	/**
	 * 读取 res/raw 下的文本文件，没有时返回 null
	 */
	public static String getRawFileString(Context context, String rawName) {
		int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
		// getIdentifier returns 0 for an unknown name, which is checked before opening.
		if (id == 0) {
			return null;
		}
		try {
			return new String(readBytes(context.getResources().openRawResource(id)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读出流中全部字节，并关闭流
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// A read into a non-empty buffer returns at least one byte or -1, so "> 0" ends only at
		// end of stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
