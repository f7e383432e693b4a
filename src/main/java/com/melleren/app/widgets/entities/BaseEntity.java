/*
 * Common base for server results. It holds the reply's status and message plus cache settings, and
 * gives default answers for the API path and for data access that subclasses replace. ListEntity
 * overrides the size and item lookups, and concrete entities override getAPIPath.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.bean.AppSetting;

import java.io.Serializable;

/**
 * 服务器返回结果及缓存信息
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	/**
	 * 缓存过期时间（毫秒）
	 */
	private long cacheTime;
	private boolean expiry;
	private String cachedFolder;
	/**
	 * Defaults to true, and this class gives no setter for it.
	 */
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
	 * 默认缓存时间（秒）
	 */
	public long getDefaultCachedTime() {
		// Comes from AppSetting.Cached_Time. The comments give seconds for this value but
		// milliseconds for cacheTime.
		return AppSetting.Cached_Time;
	}

	/**
	 * 默认接口地址
	 */
	public String getAPIPath() {
		// null means no endpoint; list and detail entities override this.
		return null;
	}

	public int getDataSize() {
		// Together with getDataItem returning null, this describes an entity with no data items.
		return 0;
	}

	public Object getDataItem(int position) {
		return null;
	}
}
