package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

/**
 * One page of contents found by keyword (appsearch.ashx); its items are those of a content list.
 */
public class ContentSearchListEntity extends ContentListEntity {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		return ApiUrls.API_INFO_SEARCH_LIST;
	}
}
