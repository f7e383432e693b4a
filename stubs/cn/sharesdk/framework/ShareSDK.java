// Stand-in for ShareSDK (a sharing service that can not be had here): every share reports an error.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/**
	 * "SinaWeibo" or "Wechat"; null for another name.
	 */
	public static Platform getPlatform(Context context, String name) {
		return name.equals("SinaWeibo") ? new SinaWeibo() : name.equals("Wechat") ? new Wechat() : null;
	}
}
