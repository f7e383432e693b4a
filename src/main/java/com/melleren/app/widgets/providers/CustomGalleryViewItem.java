package com.melleren.app.widgets.providers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

import com.melleren.app.widgets.entities.MixedEntity;

/**
 * 自定义视图组件回调接口
 *
 */
public interface CustomGalleryViewItem {
	/**
	 * 该接口提供一个Custom Item View对象
	 */
	public View getCustomGalleryViewItem(Context context,int i,GestureDetector gestureDetector,int imageWidth,int imageHeight,MixedEntity mImages,FlingGalleryDataProvider.ItemOnClickListener onClickListener,int mode);
}
