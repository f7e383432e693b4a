/*
 * Holds the two settings of a door-opening animation, an opening-direction type and a background
 * image resource id. Both are fixed at construction and read back through getters, and the class
 * declares no data loading of its own.
 */
package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.BaseEntity;

public class OpenDoorAnimDataProvider extends BaseDataProvider<BaseEntity> {

	/** 开门方式 */
	private int OpenType=0;

	/** 背景图片 */
	private int ImageResourceid;

	/**
	 * 构造函数。
	 * 
	 * @param view
	 * @param opentype:开门方向的类型。
	 * @param imageresourceid:背景图片。
	 */
	public OpenDoorAnimDataProvider(BaseView view, int opentype,
			int imageresourceid) {
		super(view);
		this.OpenType = opentype;
		this.ImageResourceid = imageresourceid;
	}

	/**
	 * 获取开门背景图片。
	 */
	public int getImageResourceid() {
		return ImageResourceid;
	}
	/**
	 * 获取开门方向的类型。
	 */
	public int getOpenType() {
		return OpenType;
	}

}
