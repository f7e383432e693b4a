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
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * The part after the last '/', e.g. "welcome1.png" of "http://host/pics/welcome1.png".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The app's folder on external storage (or in internal files without one), or its
	 * subfolder sub; created if missing, and ending in a separator.
	 */
	public static String getAppDirectory(String sub) {
		File dir = checkSaveLocationExists()
				? new File(Environment.getExternalStorageDirectory(), AppSetting.Cached_Folder)
				: AppContext.getContext().getFilesDir();
		if (sub != null) {
			dir = new File(dir, sub);
		}
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/**
	 * Unpacks a zip archive into dir; false if it could not be read or written.
	 */
	public static boolean unzipCachedFile(InputStream in, String dir) {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					copy(zip, out);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The UTF-8 text of res/raw/rawName, or null when there is no such file.
	 */
	public static String getRawFileString(Context context, String rawName) {
		int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
		if (id == 0) {
			return null;
		}
		try (InputStream in = context.getResources().openRawResource(id)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
