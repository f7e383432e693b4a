/*
 * A single content item with a title, top picture and body, fetched from ApiUrls.API_INFO_DETAIL.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

import java.io.Serializable;

/**
 * 内容详情
 */
public class ContentDetailEntity extends ItemEntity<ContentDetailEntity.Entity> {

	private static final long serialVersionUID = 1L;

	public ContentDetailEntity() {
		// Starts with an empty Entity instead of null, so getData returns an object until
		// setData(null) is called.
		super(new Entity());
	}

	@Override
	public String getAPIPath() {
		return ApiUrls.API_INFO_DETAIL;
	}

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String topPic;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTopPic() {
			return topPic;
		}

		public void setTopPic(String topPic) {
			this.topPic = topPic;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
