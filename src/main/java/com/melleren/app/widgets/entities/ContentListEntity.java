/*
 * List of content rows from ApiUrls.API_INFO_LIST, each with id, title, preview, putTime and pic.
 * ContentSearchListEntity reuses this row type with another endpoint.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

import java.io.Serializable;

/**
 * 内容列表
 */
public class ContentListEntity extends ListEntity<ContentListEntity.Entity> {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		return ApiUrls.API_INFO_LIST;
	}

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * id defaults to 0, and the String fields stay null when they are absent.
		 */
		private int id;
		private String title;
		private String preview;
		private String putTime;
		private String pic;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPreview() {
			return preview;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPutTime() {
			return putTime;
		}

		public void setPutTime(String putTime) {
			this.putTime = putTime;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}
}
