// Stand-in for ShareSDK (a sharing service that can not be had here): every share reports an error.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);

	void onComplete(Platform platform, int action, HashMap<String, Object> result);
}
