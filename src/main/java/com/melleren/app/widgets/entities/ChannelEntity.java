/*
 * List of channels fetched from ApiUrls.API_CHANNEL, where each row gives a name, a picture, an
 * arrow icon and a subtitle. Storage and item lookup come from ListEntity.
 */
package com.melleren.app.widgets.entities;

import com.melleren.app.common.ApiUrls;

import java.io.Serializable;

/**
 * 频道列表
 */
public class ChannelEntity extends ListEntity<ChannelEntity.Entity> {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAPIPath() {
		return ApiUrls.API_CHANNEL;
	}

	/**
	 * Static nested and Serializable, so rows are written with the list when it is serialized;
	 * every field is null until set.
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String channelName;
		private String channelPic;
		private String arrowIcon;
		private String subTitle;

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

		public String getArrowIcon() {
			return arrowIcon;
		}

		public void setArrowIcon(String arrowIcon) {
			this.arrowIcon = arrowIcon;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}
	}
}
