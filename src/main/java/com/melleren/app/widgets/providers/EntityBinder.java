package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.entities.BaseEntity;

/**
 * 实体绑定接口
 *
 */
public interface EntityBinder {

	/**
	 * 實體綁定
	 * @param bindingEntity
	 */
	public void bind(BaseEntity bindingEntity);
	
}
