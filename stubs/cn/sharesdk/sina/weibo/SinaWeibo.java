// Stand-in for ShareSDK (a sharing service that can not be had here): every share reports an error.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static class ShareParams extends Platform.ShareParams {
		public String imagePath;
	}
}
