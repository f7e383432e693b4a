package com.melleren.app.widgets.entities;

import com.melleren.app.common.bean.AppSetting;

import java.io.Serializable;

/**
 * A server answer: {"Status":"S","Message":"...","Data":...}, plus what the disk cache records
 * with it. Subclasses say where they are fetched from and hold the data.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	/** Absolute expiry in epoch milliseconds, written when the entity is cached. */
	private long cacheTime;
	private boolean expiry;
	private String cachedFolder;
	private boolean isCacheFile = true;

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

	public String getCachedFolder() {
		return cachedFolder;
	}

	public void setCachedFolder(String cachedFolder) {
		this.cachedFolder = cachedFolder;
	}

	public boolean isCacheFile() {
		return isCacheFile;
	}

	/**
	 * Seconds an answer stays fresh in the cache: the cached_time setting.
	 */
	public long getDefaultCachedTime() {
		return AppSetting.Cached_Time;
	}

	/**
	 * Where the entity is fetched from when the provider names no path; null for none.
	 */
	public String getAPIPath() {
		return null;
	}

	public int getDataSize() {
		return 0;
	}

	public Object getDataItem(int position) {
		return null;
	}
}
