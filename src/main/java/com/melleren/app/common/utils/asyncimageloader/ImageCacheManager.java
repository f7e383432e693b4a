/*
 * Holds one in-memory cache and two file caches, one for images and one for data, which share a
 * single parent directory on external storage. The one-argument constructor derives that directory
 * name from the package name and passes it to the two-argument constructor, which builds both file
 * caches. Callers reach each cache through the getters or clear them, either one at a time or both
 * together.
 */
package com.melleren.app.common.utils.asyncimageloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ImageCacheManager {
	/**
	 * Both constructors end in the two-argument one, which always overwrites this initial value
	 * with the name passed in.
	 */
	private String BASECACHE_DIR = "covicsapp"; 
	public static final String DIR_IMAGE = "imagecache";
	public static final String DIR_DATA = "datacache";

	private static final String LogType = "ImageCacheManager";
	
	private FileCache mFileCacheImage;
	private FileCache mFileCacheData;
	private MemoryCache mMemoryCache = new MemoryCache();
	private Context context;
	public MemoryCache getMemoryCache() {
		return mMemoryCache;
	}
	public FileCache getImageFileCache() {
		return mFileCacheImage;
	}
	public FileCache getDataFileCache() {
		return mFileCacheData;
	}
	public ImageCacheManager(Context ctx) {
		this(ctx, getBaseCacheDir(ctx));
	}
	/**
	 * 
	 * @param ctx
	 * @param baseCacheDir 基目录，建议以包名做基目录
	 */
	public ImageCacheManager(Context ctx, String baseCacheDir) {
		File sdCard = Environment.getExternalStorageDirectory();
		context = ctx;
		BASECACHE_DIR = baseCacheDir;
		// Both file caches get this same parent directory and differ only by DIR_IMAGE or
		// DIR_DATA; for example, base "app" places both under the "app" folder at the external
		// storage root.
		File nmCacheDir = new File(sdCard, BASECACHE_DIR);
		mFileCacheImage = new FileCache(context, nmCacheDir, DIR_IMAGE);
		mFileCacheData = new FileCache(context, nmCacheDir, DIR_DATA);
	}
	public void clearMemoryCache() {
		mMemoryCache.clear();
	}
	public void clearAllFileCache() {
		mFileCacheImage.clear();
		mFileCacheData.clear();
	}
	/**
	 * Any name other than the two constants, null included, matches neither branch, so nothing is
	 * cleared.
	 */
	public void clearFileCache(String fileCacheDir) {
		if(DIR_IMAGE.equals(fileCacheDir)) {
			mFileCacheImage.clear();
		} else if(DIR_DATA.equals(fileCacheDir)) {
			mFileCacheData.clear();
		}
	}
	/**
	 * Picks the third dot-separated segment, e.g. "com.melleren.app.theme.pocketenetwork" splits
	 * into 5 parts and gives "app"; under three parts the whole name is used.
	 */
	private static String getBaseCacheDir(Context ctx) {
		String packName = ctx.getPackageName();
		String pn[] = packName.split("\\.");
		Log.i(LogType, packName+":"+pn.length);
		String fn;
		if(pn.length >= 3) {
			fn = pn[2];
			Log.i(LogType, fn);
		} else {
			fn = packName;
		}
		return fn;
	}
}
