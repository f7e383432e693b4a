/*
 * List of rows that hold channel or content fields, fetched from the same ApiUrls.API_CHANNEL path
 * as ChannelEntity. isContentList is a flag stored beside the rows and is true by default; nothing
 * in this class ties it to the row contents.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

import java.io.Serializable;

/**
 * 频道或内容列表
 */
public class MixedEntity extends ListEntity<MixedEntity.Entity> {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		return ApiUrls.API_CHANNEL;
	}

	private boolean isContentList = true;

	public boolean isContentList() {
		return isContentList;
	}

	public void setIsContentList(boolean isContentList) {
		this.isContentList = isContentList;
	}

	/**
	 * Each row has both the title and pic pair and the channelName and channelPic pair; unset
	 * fields stay null.
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String pic;
		private String channelName;
		private String channelPic;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public String getChannelPic() {
			return channelPic;
		}

		public void setChannelPic(String channelPic) {
			this.channelPic = channelPic;
		}
	}
}
