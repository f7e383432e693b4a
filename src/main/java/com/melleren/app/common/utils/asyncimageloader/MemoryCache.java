/*
 * Keeps soft-referenced bitmaps in a synchronized map by key. Only clear is offered here, and it
 * empties the whole map.
 */
package com.melleren.app.common.utils.asyncimageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存（软引用）
 */
public class MemoryCache {

	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public void clear() {
		cache.clear();
	}
}
