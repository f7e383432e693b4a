/*
 * Lets a caller build each list row itself; providers pass their whole adapter data with the
 * position.
 */
package com.melleren.app.widgets.providers;

import android.view.View;
import android.view.ViewGroup;

import com.melleren.app.widgets.entities.BaseEntity;

/**
 * 自定义适配器视图显示
 *
 */
public interface CustomAdapterView {
	public View getView(BaseEntity data,int position, View convertView, ViewGroup parent);
}
