// Stand-in for ShareSDK (a sharing service that can not be had here): every share reports an error.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static class ShareParams extends Platform.ShareParams {
		public String appPath;
		public String title;
		public int shareType;
		public String url;
	}
}
