/*
 * Supplies the channel list for a tab host. It reads from the raw resource file when a file name
 * was given, otherwise from getDataFromCachedOrServer with the caller's parameters. Each
 * constructor sets one source, and setParams can change the parameters before the next call.
 */
package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.TabHostEntity;

import java.util.HashMap;
import java.util.Map;

public class TabHostDataProvider extends BaseDataProvider<TabHostEntity> {

	private String rawDataFileName;

	private Map<String, Object> mParams;

	public TabHostDataProvider(BaseView view, String rawDataFileName) {
		super(view);
		this.rawDataFileName = rawDataFileName;
	}

	public TabHostDataProvider(BaseView view, Map<String, Object> params) {
		super(view);
		this.mParams = params;
	}

	public void setParams(Map<String, Object> params) {
		this.mParams = params;
	}

	// 获取频道列表
	public TabHostEntity getChannelData() {
		TabHostEntity data = null;
		if (rawDataFileName != null) {
			data = getDataFromResFile(rawDataFileName);
		} else {
			// Parameters are copied into a fresh map so the call never gets the caller's map; a
			// null mParams yields an empty one.
			Map<String, Object> params = new HashMap<String, Object>();
			if (mParams != null) {
				params.putAll(mParams);
			}
			data = getDataFromCachedOrServer(params);
		}
		return data;
	}

}
