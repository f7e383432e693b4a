/*
 * Same rows as ContentListEntity, but fetched from ApiUrls.API_INFO_SEARCH_LIST instead.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

/**
 * 内容搜索结果
 */
public class ContentSearchListEntity extends ContentListEntity {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		return ApiUrls.API_INFO_SEARCH_LIST;
	}
}
