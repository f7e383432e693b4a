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
	 * Where saved pictures live: the app's img folder when external storage is there, else the
	 * internal files folder.
	 */
	private static File getImageFile(Context context, String fileName) {
		return FileUtils.checkSaveLocationExists() ? new File(FileUtils.getAppDirectory("img") + fileName)
				: new File(context.getFilesDir(), fileName);
	}

	public static Bitmap getBitmap(Context context, String fileName) {
		return BitmapFactory.decodeFile(getImageFile(context, fileName).getPath());
	}

	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		try (OutputStream out = new FileOutputStream(getImageFile(context, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Null when the picture can't be fetched.
	 */
	public static Bitmap getImageByUrl(String url, Context context) {
		try {
			return HttpUtils.getNetBitmap(url);
		} catch (AppException e) {
			return null;
		}
	}
}
