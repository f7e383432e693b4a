/*
 * Loads images into ImageViews. It first checks a soft-referenced memory cache shared by all
 * instances. On a miss it shows the default bitmap while one of four pool threads downloads
 * through HttpUtils.getNetBitmap, optionally scales and caches the image, then posts it to the
 * main thread. The update is applied only if the view still wants that URL.
 */
package com.melleren.app.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melleren.app.common.AppException;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 先显示默认图片，下载完再显示网络图片；后台线程下载，内存缓存
 */
public class BitmapManager {

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure. A cleared entry counts
	 * as a miss and triggers a new download.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);
	/**
	 * 每个视图等待的图片地址，复用的视图只显示最后一张
	 */
	private static final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so view updates run on the UI thread whichever thread created the
	 * manager.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBitmap) {
		loadBitmap(url, imageView, defaultBitmap, 0, 0);
	}

	/**
	 * 宽高大于 0 时按此尺寸缩放
	 */
	public void loadBitmap(final String url, final ImageView imageView, Bitmap defaultBitmap, final int width,
			final int height) {
		// Recorded before the cache check, so a cache hit also makes any earlier download still
		// pending for this view skip its update.
		views.put(imageView, url);
		SoftReference<Bitmap> cached = cache.get(url);
		if (cached != null && cached.get() != null) {
			imageView.setImageBitmap(cached.get());
			return;
		}
		imageView.setImageBitmap(defaultBitmap);
		pool.execute(new Runnable() {
			public void run() {
				try {
					Bitmap bitmap = HttpUtils.getNetBitmap(url);
					if (bitmap != null && width > 0 && height > 0) {
						// The scaled copy is what gets cached under the plain URL, so a later call
						// for the same URL with another size, or with none, receives this scaled
						// bitmap.
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
					if (bitmap == null) {
						return;
					}
					cache.put(url, new SoftReference<Bitmap>(bitmap));
					final Bitmap loaded = bitmap;
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(views.get(imageView))) {
								imageView.setImageBitmap(loaded);
							}
						}
					});
				} catch (AppException e) {
					// 保留默认图片
				}
			}
		});
	}
}
