package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.entities.BaseEntity;

/**
 * 自定义适配器数据接口
 */
public interface CustomAdapterData {
	
	/**
	 * 提供一个适配器的自定义数据
	 */
	public void setAdapterData(BaseEntity data);
	
	/**
	 * 通知数据改变
	 */
	public void notifyAdapterDataChanged();
	
}
