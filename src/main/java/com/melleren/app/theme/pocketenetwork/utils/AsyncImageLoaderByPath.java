package com.melleren.app.theme.pocketenetwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads bitmaps from file paths on a worker thread. It keeps soft references per path so the cache
 * can be reclaimed under memory pressure.
 */
public class AsyncImageLoaderByPath {
	
	private List<Drawable> picList = null;
	private List<String> imgPaths = null;
	
	private Context context;
	
	/*
	 * 图像缓存类，使用软引用的方式来存放图片
	 * 以图片的路径为key
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/*
	 * 图像加载类，参数为上下文对象
	 */
	public AsyncImageLoaderByPath(Context context) {
		this.picList = new ArrayList<Drawable>();
		this.context = context;
	}
	
	/*
	 * 加载图像
	 * 
	 * @param imagePaths
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadBitmapByPath(final List<String> imagePaths,
			final ImageCallback imageCallback) {
		// Keeps the caller's list and removes from it every path served from the cache. Each call
		// gets its own picture list, so it delivers only its own pictures.
		this.imgPaths = imagePaths;
		final List<Drawable> pictures = new ArrayList<Drawable>();
		Iterator<String> iterator = imgPaths.iterator();
		while (iterator.hasNext()) {
			String imagePath = iterator.next();
			if (imageCache.containsKey(imagePath)) {// 缓存中是否有该路径
				SoftReference<Bitmap> softReference = imageCache.get(imagePath);// 取出路径对应的软引用
				Bitmap draw = softReference.get();// 从软引用中取出图片
				if (draw != null) {
					BitmapDrawable bd = new BitmapDrawable(draw);
					pictures.add(bd);
					iterator.remove();// 将路径从集合中移除
				}
			}
		}
		// Created on the calling thread, so the callback runs there. That thread needs a Looper.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				// Receives a copy of the list so far, once per decoded path, or once when every path
				// was cached.
				imageCallback.imageLoaded((List<Drawable>) message.obj);// 调用回调函数更新ui，此回调函数在UI主线程中执行
			}
		};
		new Thread() {
			@Override
			public void run() {				
				if (imagePaths.isEmpty()) {
					handler.sendMessage(handler.obtainMessage(0, new ArrayList<Drawable>(pictures)));
				}
				for (String imagePath : imagePaths) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(Util.decodeBitmap(imagePath), 0, Util.decodeBitmap(imagePath).length);
					imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					pictures.add(bd);					

					Message message = handler.obtainMessage(0, new ArrayList<Drawable>(pictures));
					handler.sendMessage(message);// 通知主线程调用回调函数
				}

			}
		}.start();
		// Always null; results arrive only through the callback.
		return null;
	}

	/*
	 * 回调接口
	 */
	public interface ImageCallback {
		public void imageLoaded(List<Drawable> pictures);// 回调接口的函数
	}

}
