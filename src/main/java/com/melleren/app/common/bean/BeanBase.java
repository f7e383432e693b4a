/*
 * Base class for JSON response beans that fetch themselves over HTTP and can cache the parsed
 * result on disk. A subclass supplies the URL through getAPIUrl and fixes T through its generic
 * superclass. get and post either parse the response directly or, when isCacheFile is true, go
 * through fetchAndCacheData. That method reads a cache entry keyed by an MD5 of the URL plus
 * params, refetches on a miss, an expiry or a forced update, and writes the bean back on a
 * background thread. Any failure is logged and yields null or the data already read.
 */
package com.melleren.app.common.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.R;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.common.utils.ReflectionUtils;
import com.melleren.app.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.Map;

public abstract class BeanBase<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	/**
	 * Absolute expiry in milliseconds since the epoch, stamped just before the bean is written to
	 * the cache.
	 */
	private long cacheTime;
	private boolean expiry;
	private boolean isCacheFile=false;
	/**
	 * Cache lifetime in seconds, read from the same resource as AppSetting.Cached_Time each time
	 * an instance is built.
	 */
	private long defaultCachedTime=StringUtils.toLong(AppContext.getContext().getString(R.string.cached_time));
	/**
	 * One-shot flag, cleared by the next fetchAndCacheData, which then skips reading the cache
	 * and, unless the single-file flag is also set, clears the whole folder before writing.
	 */
	private boolean forceUpdateAndCache=false;
	private boolean forceUpdateAndCacheForSingleFile=false;
	/**
	 * A null or empty value makes both cache readers fall back to T's simple class name.
	 */
	private String cachedFolder = null;
	
	public boolean isCacheFile() {
		return isCacheFile;
	}

	protected long getDefaultCachedTime() {
		return defaultCachedTime;
	}

	public void setForceUdpateAndCache(boolean forceUdpateAndCache) {
		this.forceUpdateAndCache = forceUdpateAndCache;
	}

	/**
	 * Forces the next cached fetch to bypass the cache and replace only its own entry, leaving the
	 * rest of the folder intact.
	 */
	public void setForceUdpateAndCacheForSingleFile() {
		this.forceUpdateAndCache = true;
		this.forceUpdateAndCacheForSingleFile = true;
	}
	
	public void setCachedFolder(String cachedFolder) {
		this.cachedFolder = cachedFolder;
	}
	
	/**
	 * Works only when the concrete class directly extends BeanBase with a concrete type argument.
	 * Otherwise a cast fails, and callers log the error and return null.
	 */
	private Class<T> getSubClass() {
		ParameterizedType superclass = (ParameterizedType) this.getClass()
				.getGenericSuperclass();
		@SuppressWarnings("unchecked")
		Class<T> t = (Class<T>) superclass.getActualTypeArguments()[0];
		return t;
	}

	/**
	 * Returns the parsed bean, or null when the request, the type lookup or the parsing throws.
	 * files may be null when nothing is uploaded.
	 */
	public T post(AppContext context, Map<String, Object> params,
			Map<String, File> files) {
		T var = null;
		String url = this.getAPIUrl();
		boolean isCache = this.isCacheFile();
		try {
			Class<T> t = getSubClass();
			
			if (isCache) {
				var = this.fetchAndCacheData(context, true, url, params, files);
			} else {
				String content = HttpUtils.http_post(context, url, params,
						files);
				var = JSON.parseObject(content, t);
			}
		} catch (AppException ex) {
			if (ex.getMessage() != null)
				Log.d("Deserialize", ex.getMessage());
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.d("Deserialize", e.getMessage());
		}
		return var;
	}

	public T post(AppContext context, Map<String, Object> params) {

		return this.post(context, params, null);
	}

	/**
	 * Same flow as post, but without params, so the cache key is the bare URL.
	 */
	public T get(AppContext context) {
		T var = null;
		String url = this.getAPIUrl();
		boolean isCache = this.isCacheFile();
		try {
			Class<T> t = this.getSubClass();
			if (isCache) {
				var = this.fetchAndCacheData(context, false, url, null, null);
			} else {
				String content = HttpUtils.http_get(context, url);
				var = JSON.parseObject(content, t);
			}
		} catch (AppException ex) {
			if (ex.getMessage() != null)
				Log.d("Deserialize", ex.getMessage());
		} catch (Exception ex) {
			if (ex.getMessage() != null)
				Log.d("GET DATA", ex.getMessage());
		}
		return var;
	}

	/**
	 * Reads only the disk cache and never the network. It returns null when there is no entry, and
	 * flags a stale bean through setExpiry rather than dropping it.
	 */
	public T getCachedData(AppContext context, Map<String, Object> params) {
		String url = this.getAPIUrl();
		T var = null;
		
		try {
			Class<T> t = this.getSubClass();
			
			if (this.cachedFolder == null || this.cachedFolder.equals("")) {
				this.cachedFolder = t.getSimpleName();
			}
			
			String cacheKey = this.createCacheKey(url, params);
			String cacheContent = context.getDiskCache(cacheKey, this.cachedFolder);
			
			if (cacheContent != null) {
				var = JSON.parseObject(cacheContent, t);
				Method method = ReflectionUtils.findOnlyMethod(t,"getCacheTime");
				Object val = method.invoke(var);
				Long cacheTime = (Long)val;
				// For example, a stored cacheTime of 1000 read at time 2000 is past, so the bean
				// is returned marked as expired.
				if (cacheTime < new Date().getTime()) {
					Method methodExpiry = ReflectionUtils.findOnlyMethod(t,"setExpiry");
			        methodExpiry.invoke(var, true);
				} 
			}
		} catch (IOException ex) {
			if (ex.getMessage() != null) {
				Log.d("Deserialize", ex.getMessage());
			}
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				Log.d("GET DATA", ex.getMessage());
			}
		}
		
		return var;
	}
	
	/**
	 * Fetches raw HTML without parsing or caching. Only AppException is caught, so it becomes a
	 * null result.
	 */
	public String getHTML(AppContext context,String url) {
		String html=null;
		
		try {
			html = HttpUtils.http_gethtml(context, url);
		} catch (AppException ex) {
			if (ex.getMessage() != null)
				Log.d("GET HTML", ex.getMessage());
		}
		
		return html;
	}
	
	
	/**
	 * A forced update skips the read. A miss fetches, parses and schedules a cache write. A hit
	 * whose cacheTime has passed refetches and rewrites. A fresh hit is returned as read.
	 */
	private T fetchAndCacheData(AppContext context, Boolean isPost,
			String p_url, Map<String, Object> params,Map<String, File> files) {
		
		T var = null;
		boolean deleteAllCachedFiles = false;
		
		try {			
			Class<T> t = this.getSubClass();
			String cacheContent = null;
			String cacheKey = this.createCacheKey(p_url, params);
			
			if (this.cachedFolder == null || this.cachedFolder.equals("")) {
				this.cachedFolder = t.getSimpleName();
			}
			
			// Consuming the flag here means only a single call bypasses the cache.
			if (!this.forceUpdateAndCache) {
				cacheContent = context.getDiskCache(cacheKey, this.cachedFolder);
			} else {
				deleteAllCachedFiles = true;
				this.forceUpdateAndCache = false;
			}
			
			if (cacheContent == null) {

				if (isPost) {
					cacheContent = HttpUtils.http_post(context, p_url, params,files);
				} else {
					cacheContent = HttpUtils.http_get(context, p_url);
				}

				var = JSON.parseObject(cacheContent, t);
				
				final T threadT = var;
				// The whole folder is cleared only for a forced, non-single-file update. The
				// single-file flag is reset so it also applies once.
				final boolean del = (deleteAllCachedFiles && !this.forceUpdateAndCacheForSingleFile);
				this.forceUpdateAndCacheForSingleFile = false;
				
				// The caller gets the bean at once while this thread stamps its cacheTime on the
				// same instance and serializes it.
				Thread cThread = new Thread() {
					@Override
					public void run() {
						try {
							if (del) {
								// Clearing runs before the write so the new entry survives.
								context.clearCacheFolder(cachedFolder);
							}
							Method method = ReflectionUtils.findOnlyMethod(t,"setCacheTime");
							// For example, with a lifetime of 3600 seconds the expiry becomes now
							// plus 3,600,000 milliseconds.
							method.invoke(threadT, new Date().getTime() + getDefaultCachedTime() * 1000);
							String jsonString = JSON.toJSONString(threadT);
							context.setDiskCache(cacheKey, jsonString,cachedFolder);
						} catch (Exception ex) {
							if (ex.getMessage() != null) {
								Log.d("CACHE FILE", ex.getMessage());
							}
						}
					}
				};
				cThread.start();
			} else {
				var = JSON.parseObject(cacheContent, t);
				Method method = ReflectionUtils.findOnlyMethod(t,"getCacheTime");
				Object val = method.invoke(var);
				Long cacheTime = (Long)val;
				// A forced update never reaches this branch, because it leaves cacheContent null,
				// so del is always false here.
				if (cacheTime < new Date().getTime()) {
					cacheContent = null;
					if (isPost) {
						cacheContent = HttpUtils.http_post(context, p_url, params,files);
					} else {
						cacheContent = HttpUtils.http_get(context, p_url);
					}

					var = JSON.parseObject(cacheContent, t);
					final T threadT = var;
					final boolean del = (deleteAllCachedFiles && !this.forceUpdateAndCacheForSingleFile);
					this.forceUpdateAndCacheForSingleFile = false;
					
					Thread cThread = new Thread() {
						@Override
						public void run() {
							try {
								if (del) {
									context.clearCacheFolder(cachedFolder);
								}		
								Method method = ReflectionUtils.findOnlyMethod(t,"setCacheTime");
								method.invoke(threadT, new Date().getTime() + getDefaultCachedTime() * 1000);
								String jsonString = JSON.toJSONString(threadT);
								context.setDiskCache(cacheKey, jsonString,cachedFolder);
							} catch (Exception ex) {
								if (ex.getMessage() != null) {
									Log.d("CACHE FILE", ex.getMessage());
								}
							}
						}
					};
					cThread.start();
				}
			}			
		} catch (Exception ex) {
			// 请求失败时保留已读出的缓存数据
			if (ex.getMessage() != null) {
				Log.d("GET DATA", ex.getMessage());
			}
		}
		return var;
	}
	
	/**
	 * Runs the same stamp-and-write steps as the inline threads, but never clears the folder.
	 */
	private void createCacheFile(final AppContext context,final String p_url, final Map<String, Object> params,final T threadT,final Class<T> t) {
		Thread cThread = new Thread() {
			@Override
			public void run() {
				try {
					String cacheKey = createCacheKey(p_url, params);
					Method method = ReflectionUtils.findOnlyMethod(t,"setCacheTime");
					method.invoke(threadT, new Date().getTime() + getDefaultCachedTime() * 1000);
					String jsonString = JSON.toJSONString(threadT);
					context.setDiskCache(cacheKey, jsonString,cachedFolder);
				} catch (Exception ex) {
					if (ex.getMessage() != null) {
						Log.d("CACHE FILE", ex.getMessage());
					}
				}
			}
		};
		cThread.start();
	}
		
	private String createCacheKey(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		
		if (params != null) {
			if (url.indexOf("?") < 0)
				url.append('?');

			for (String name : params.keySet()) {
				url.append('&');
				url.append(name);
				url.append('=');
				url.append(String.valueOf(params.get(name)));
			}
		}
		String temp_url=url.toString().replace("?&","?");
		return StringUtils.md5(temp_url);
	}
		
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public boolean getExpiry() {
		return expiry;
	}

	public void setExpiry(boolean expiry) {
		this.expiry = expiry;
	}

	/**
	 * Full request URL, which is also the base of the cache key.
	 */
	public abstract String getAPIUrl();
}
