/*
 * List of banner rows that mix banner, company and article fields in one flat record. It does not
 * override getAPIPath, so BaseEntity's null path applies, and list handling comes from ListEntity.
 */
package com.melleren.app.widgets.entities;

import java.io.Serializable;

/**
 * 广告图片和公司
 */
public class ImageGalleryEntity extends ListEntity<ImageGalleryEntity.Entity> {

	private static final long serialVersionUID = 1L;

	/**
	 * Static nested and Serializable; every field is optional and defaults to 0 or null until set.
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * id and pid are the only int fields; all others are Strings, the coordinates included.
		 */
		private int id;
		private String title;
		/**
		 * bannerImg and bannerType are kept separate from the other image fields simage, bimage
		 * and image; nothing here links one to another.
		 */
		private String bannerImg;
		private String bannerType;
		private String date;
		private int pid;
		private String ptitle;
		private String pphone;
		private String simage;
		private String bimage;
		/**
		 * type and typeStr are stored independently, and nothing in this class keeps them in step.
		 */
		private String type;
		private String typeStr;
		/**
		 * phone, fax, url, email and address are raw text; this class checks none of their
		 * formats.
		 */
		private String phone;
		private String fax;
		private String url;
		private String email;
		private String address;
		/**
		 * Coordinates are Strings here, so a caller has to parse them, for example with
		 * Double.parseDouble, before passing them where doubles are expected, such as the extras
		 * NavigationActivity reads.
		 */
		private String latitude;
		private String longitude;
		private String dlsAddress;
		/**
		 * productlist is one String rather than a List, so any splitting is left to whoever reads
		 * it.
		 */
		private String productlist;
		private String source;
		private String image;
		private String content;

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

		public String getBannerImg() {
			return bannerImg;
		}

		public void setBannerImg(String bannerImg) {
			this.bannerImg = bannerImg;
		}

		public String getBannerType() {
			return bannerType;
		}

		public void setBannerType(String bannerType) {
			this.bannerType = bannerType;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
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

		public String getSimage() {
			return simage;
		}

		public void setSimage(String simage) {
			this.simage = simage;
		}

		public String getBimage() {
			return bimage;
		}

		public void setBimage(String bimage) {
			this.bimage = bimage;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTypeStr() {
			return typeStr;
		}

		public void setTypeStr(String typeStr) {
			this.typeStr = typeStr;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getFax() {
			return fax;
		}

		public void setFax(String fax) {
			this.fax = fax;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getDlsAddress() {
			return dlsAddress;
		}

		public void setDlsAddress(String dlsAddress) {
			this.dlsAddress = dlsAddress;
		}

		public String getProductlist() {
			return productlist;
		}

		public void setProductlist(String productlist) {
			this.productlist = productlist;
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
	}
}
