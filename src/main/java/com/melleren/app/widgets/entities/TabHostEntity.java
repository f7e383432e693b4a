/*
 * List of tab rows built on ListEntity; it does not override getAPIPath, so the inherited path is
 * null.
 */
package com.melleren.app.widgets.entities;

import java.io.Serializable;

/**
 * 标签页列表
 */
public class TabHostEntity extends ListEntity<TabHostEntity.Entity> {

	private static final long serialVersionUID = 1L;

	/**
	 * Static nested and Serializable; id defaults to 0, and title, image and theme default to
	 * null.
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String title;
		private String image;
		private String theme;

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

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}
	}
}
