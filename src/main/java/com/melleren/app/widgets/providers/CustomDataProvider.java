package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.entities.BaseEntity;

/**
 * 自定义数据提供器接口
 *
 */
public interface CustomDataProvider {
	
	/**
	 * 提供最新数据
	 */
	public BaseEntity getLatestData();
	
	/**
	 * 提供更多的数据
	 */
	public BaseEntity getMoreData(int pageNumber);
	
	/**
	 * 提供第一页数据
	 */
	public BaseEntity getNormalData();
	
}
