/*
 * Image helpers: PNGs are loaded and saved at one location chosen by getImageFile, any Drawable
 * can be turned into a Bitmap, and downloads go through HttpUtils with failures turned into null.
 * getBitmap and saveImage share that location, so a saved name reads back as long as the storage
 * state is unchanged.
 */
package com.melleren.app.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melleren.app.common.AppException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * 图片保存位置：有外部存储时为应用的 img 目录，否则为内部目录
	 */
	private static File getImageFile(Context context, String fileName) {
		return FileUtils.checkSaveLocationExists() ? new File(FileUtils.getAppDirectory("img") + fileName)
				: new File(context.getFilesDir(), fileName);
	}

	public static Bitmap getBitmap(Context context, String fileName) {
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(getImageFile(context, fileName).getPath());
	}

	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		OutputStream out = new FileOutputStream(getImageFile(context, fileName));
		try {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap and not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain color, report -1. max(1, …) keeps
		// createBitmap from failing, and such a drawable yields a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 取不到图片时返回 null
	 */
	public static Bitmap getImageByUrl(String url, Context context) {
		try {
			return HttpUtils.getNetBitmap(url);
		} catch (AppException e) {
			return null;
		}
	}
}
