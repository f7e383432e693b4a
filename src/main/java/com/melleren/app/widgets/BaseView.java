/*
 * Widgets get a data provider, then render() draws them from it.
 */
package com.melleren.app.widgets;

import com.melleren.app.widgets.providers.BaseDataProvider;

public interface BaseView {
	public void setDataProvider(BaseDataProvider<?> dataProvider);
	public void render();
}
