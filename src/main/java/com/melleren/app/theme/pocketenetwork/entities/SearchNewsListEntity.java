/*
 * Holds a list of search results whose rows carry news, product and company fields, and names the
 * search-news endpoint used to fetch them. Storage, size and item lookup come from ListEntity, so
 * this class only supplies the row type and the API path.
 */
package com.melleren.app.theme.pocketenetwork.entities;

import com.melleren.app.common.ApiUrls;
import com.melleren.app.widgets.entities.ListEntity;

import java.io.Serializable;

/**
 * 新闻、产品和产品分类列表
 */
public class SearchNewsListEntity extends ListEntity<SearchNewsListEntity.Entity> {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		// Replaces BaseEntity's null path, so requests for this entity go to
		// ApiUrls.SEARCH_NEWS_LIST.
		return ApiUrls.SEARCH_NEWS_LIST;
	}

	/**
	 * One result row; it is static nested, so rows can be built without an outer instance, and
	 * Serializable, so they are written along with the list.
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * id and pid are the only int fields and are 0 when unset; every String field stays null
		 * until it is set.
		 */
		private int id;
		private String title;
		private String date;
		private String type;
		/**
		 * simage, image and aboutImg are three separate image strings, with aboutImg paired with
		 * about; none of them is derived from another.
		 */
		private String simage;
		private String model;
		/**
		 * pid, ptitle and pphone form their own group, apart from the row's id and title.
		 */
		private int pid;
		private String ptitle;
		private String pphone;
		private String source;
		private String image;
		private String content;
		private String about;
		private String aboutImg;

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

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSimage() {
			return simage;
		}

		public void setSimage(String simage) {
			this.simage = simage;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getPtitle() {
			return ptitle;
		}

		public void setPtitle(String ptitle) {
			this.ptitle = ptitle;
		}

		public String getPphone() {
			return pphone;
		}

		public void setPphone(String pphone) {
			this.pphone = pphone;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAbout() {
			return about;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public String getAboutImg() {
			return aboutImg;
		}

		public void setAboutImg(String aboutImg) {
			this.aboutImg = aboutImg;
		}
	}
}
