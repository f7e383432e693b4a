/*
 * Caches serializable objects as one file per key. The files go in a folder on external storage
 * when it is mounted, or in the app's cache directory otherwise. Keys are URL-encoded into file
 * names, and age is judged from each file's last-modified time against a limit given in seconds.
 * get deletes an expired file and returns null, while getCacheEntity still returns the value but
 * flags it as expired. Reading rejects classes outside java.lang, java.util and com.melleren.app.
 */
package com.melleren.app.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Simple file cache manager. save to phone or sdcard
 */
public class CacheUtil {
	
	/**
	 * Used only on external storage, as a subfolder under BASECACHE_DIR; the internal fallback
	 * ignores both names.
	 */
	public static final String CACHE_DIR = "datacache";
	private static final String LogType = "CacheUtil";
	
	private File mCacheDir;	
	private Context context;
	/**
	 * The initial value is always replaced by the constructor argument.
	 */
	private String BASECACHE_DIR = "melleren";	
	
	public CacheUtil(Context mContext, String basecacheDir) {
		this.context = mContext;
		this.BASECACHE_DIR = basecacheDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			File mBaseCacheDir = new File(sdDir, BASECACHE_DIR);
			mCacheDir = new File(mBaseCacheDir, CACHE_DIR);
		} else {
			mCacheDir = context.getCacheDir();
		}
		// Creates the whole chain on first use, e.g. melleren/datacache under the storage root.
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}
	
	public CacheUtil(Context mContext) {
		// For the package com.melleren.app this passes "app" as the base folder.
		this(mContext, getBaseCacheDir(mContext));
	}

	/**
	 * save the object to the cache
	 * @param key
	 * @param object
	 */
	public void set(String key, Object object) {
		Log.i(LogType, "set:" + key);
		try {
			// Every failure is swallowed here, so callers cannot tell whether the value was
			// stored.
			this.setVaule(key, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * save the object to the cache
	 */
	private void setVaule(String cacheName, Object value) throws Exception {
		String name = getKey(cacheName);
		File cacheFile = new File(mCacheDir, name);

		Log.i(LogType, "setVaule" + cacheFile.getPath());
		// The old file is removed first, so a failed write leaves no usable entry rather than the
		// previous value.
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		// A null value throws NullPointerException here, before anything is written; set then only
		// prints it.
		Log.i(LogType, "setVaule value:" + value.toString());
		writeObject(cacheFile.getPath(), value);
	}

	/**
	 * get the object from cache
	 * @param key
	 * @param cacheTime (s)
	 * @return
	 */
	public Object get(String key, long cacheTime) {
		// Returns null alike for a missing, expired or unreadable entry.
		try {
			Object value = getValue(key, cacheTime);
			if (value != null) {
				return value;
			}else{
				Log.i(LogType, "get Object null");
			}
		} catch (Exception e) {
			Log.i(LogType, "get Object Exception:" + e.toString());
			return null;
		}
		return null;
	}
	
	/**
	 * get the CacheEntity from the cache
	 * @param key
	 * @param cacheTime (s)
	 * @return
	 */
	public CacheEntity getCacheEntity(String key, long cacheTime) {
		// Unlike get, this never deletes an expired file, so stale data can be shown while a
		// refresh runs.
		String name = getKey(key);
		File cacheFile = new File(mCacheDir, name);
		if (!cacheFile.exists()) {
			return null;
		}
		
		CacheEntity entity = new CacheEntity();
		entity.setKey(key);
		entity.setUpdateTime(cacheFile.lastModified());
		entity.setCacheTime(cacheTime);
		Date now = new Date();
		long outtime = now.getTime() - cacheFile.lastModified();
		// cacheTime is in seconds: with 60 the limit is 60000 ms, so a file modified 61 s ago is
		// expired, and a cacheTime of 0 always expires.
		if (outtime >= (1000L * cacheTime)) {
			entity.setExpired(true);
		}
		// The value is read even when expired and is null if deserialization fails.
		entity.setValue(readObject(cacheFile.getPath()));
		return entity;
	}

	/**
	 * The parameter named key is the maximum age in seconds, not a cache key.
	 */
	private Object getValue(String cacheName, long key) {
		Object value = null;

		String name = getKey(cacheName);
		File cacheFile = new File(mCacheDir, name);
		if (cacheFile.exists()) {
			Date now = new Date();
			long outtime = now.getTime() - cacheFile.lastModified();
			if (outtime >= (1000L * key)) {
				// out of time file to delete
				cacheFile.delete();
			} else {
				value = readObject(cacheFile.getPath());
			}
		}

		return value;
	}

	/**
	 * del cache info
	 */
	public void remove(String cacheName) {
		String name = getKey(cacheName);
		File cacheFile = new File(mCacheDir, name);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}
	public void removeAll(){
		File[] files = mCacheDir.listFiles();
		// Deletes each entry directly inside the cache directory.
		for(File f: files){
			f.delete();
		}
	}
	
	private String getKey(String cacheName) {
		// Encoding keeps keys from forming paths, e.g. "user/list?p=1" becomes
		// "user%2Flist%3Fp%3D1".
		return URLEncoder.encode(cacheName);
	}

	private void writeObject(String file, Object object) {
		ObjectOutputStream objOutputstream = null;
		try {
			objOutputstream = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(file)));
			// A value that is not Serializable throws NotSerializableException, which is only
			// logged.
			objOutputstream.writeObject(object);
		} catch (Exception e) {
			System.err.println(e);
			Log.i(LogType, "writeObject Exception:" + e.toString());
		} finally {
			// Closing flushes the buffered stream; without it the serialized bytes might never
			// reach the file.
			close(objOutputstream);
		}
	}

	private Object readObject(String file) {
		File inputfile = new File(file);
		Object instance = null;
		ObjectInputStream objInputstream = null;
		try {
			// 缓存目录可能在其他应用可写的SD卡上：只还原 java.lang、java.util 和本应用的类
			objInputstream = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(inputfile))) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Strips array brackets so element types are checked, e.g.
					// "[[Ljava.lang.String;" becomes "java.lang.String;". A primitive array such
					// as "[I" leaves the one-letter name "I", which the length test lets through.
					String name = desc.getName().replaceFirst("^\\[+L?", "");
					if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
							&& !name.startsWith("com.melleren.app.")) {
						throw new InvalidClassException(desc.getName(), "not allowed in cache");
					}
					return super.resolveClass(desc);
				}
			};
			instance = objInputstream.readObject();
		} catch (Exception e) {
			// Any read or class-check failure leaves instance null, which callers treat as a cache
			// miss.
			System.out.println(e);
		} finally {
			close(objInputstream);
		}
		return instance;
	}

	private static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Log.i(LogType, "close Exception:" + e.toString());
		}
	}
	
	private static String getBaseCacheDir(Context context){
		String packageName = context.getPackageName();
		String[] strs = packageName.split("\\.");
		// Names with fewer than three segments, e.g. "demo.app", are returned whole.
		if (strs.length >= 3){
			packageName = strs[2];
		}
		return packageName;
	}
	
	/**
	 * value cache Entity
	 *
	 */
	public class CacheEntity {

		private String key;

		private Object value;

		/**
		 * Milliseconds since the epoch, taken from the file's last-modified time.
		 */
		private long updateTime = 0;

		/**
		 * The age limit in seconds, as passed to getCacheEntity.
		 */
		private long cacheTime = 0;

		private boolean expired = false;

		public void setKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setCacheTime(long cacheTime) {
			this.cacheTime = cacheTime;
		}

		public long getCacheTime() {
			return cacheTime;
		}

		public void setExpired(boolean expired) {
			this.expired = expired;
		}

		public boolean getExpired() {
			return expired;
		}
	}
}
