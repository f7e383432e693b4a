// Stand-in for ShareSDK (a sharing service that can not be had here): every share reports an error.
package cn.sharesdk.framework;

public class Platform {

	private PlatformActionListener listener;

	public static class ShareParams {
		public String text;
		public String imageUrl;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * No sharing service answers on this host, so the listener hears an error.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, 0, new IllegalStateException("no sharing service on this host"));
		}
	}
}
