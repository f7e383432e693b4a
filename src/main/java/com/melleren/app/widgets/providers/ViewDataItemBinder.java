package com.melleren.app.widgets.providers;

/**
 * 控件数据项绑定接口。
 */
public interface ViewDataItemBinder {

	/**
	 * 将数据项绑定给控件属性以写到控件上
	 * 
	 * @param dataItem
	 *            数据项，为BaseEntity的子类的子项。
	 */
	public void bind(Object dataItem);

}
