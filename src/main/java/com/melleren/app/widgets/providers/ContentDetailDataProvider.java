/*
 * Loads one content item by channel and content id, either from cache or server or from cache
 * only, and fetches its top pictures at a width that fits the screen. The top-picture field is a
 * semicolon-separated list. Each entry gets "&width=N" appended, where N is TopPicWidth when
 * positive and otherwise the display width. getTopPicList records how many bitmaps it collected
 * for getTopPicSum.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;

import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ContentDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentDetailDataProvider extends
		BaseDataProvider<ContentDetailEntity> {

	private int channelId;
	private int contentId;
	private String webViewStyle;
	/**
	 * Values of 0 or less mean the display width is used instead.
	 */
	private int TopPicWidth;
	/**
	 * Stays 0 until getTopPicList runs.
	 */
	private int TopPicSum;

	public ContentDetailDataProvider(BaseView baseView, int channelId,
			int contentId) {
		super(baseView);
		this.channelId = channelId;
		this.contentId = contentId;
	}

	public void setWebViewStyle(String webViewStyle) {
		this.webViewStyle = webViewStyle;
	}

	public String getWebViewStyle() {
		return this.webViewStyle;
	}

	public boolean isNetworkConnected() {
		return appContext.isNetworkConnected();
	}

	public int getTopPicWidth() {
		return TopPicWidth;
	}

	public void setTopPicWidth(int imageWidth) {
		TopPicWidth = imageWidth;
	}

	public ContentDetailEntity getContentData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelid", channelId);
		params.put("contentid", contentId);
		return getDataFromCachedOrServer(params);
	}

	public ContentDetailEntity getContentDataFromCached() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelid", channelId);
		params.put("contentid", contentId);
		return getDataFromCached(params);
	}

	/**
	 * Uses only the first picture. Example: "a?id=1;a?id=2" at width 720 requests
	 * "a?id=1&width=720". An empty field returns null.
	 */
	public Bitmap getImage(ContentDetailEntity entity) {
		ContentDetailEntity.Entity cEntity = entity.getData();

		int screenWidth = 0;
		if (TopPicWidth > 0) {
			screenWidth = TopPicWidth;
		} else {
			screenWidth = getDisplay().getWidth();
		}
		String detailPic = cEntity.getTopPic();

		Bitmap image = null;
		if (!detailPic.equals("")) {
			detailPic = detailPic.split(";")[0];
			detailPic = detailPic + "&width=" + screenWidth;
			image = ImageUtils.getImageByUrl(detailPic, context);
		}
		return image;
	}

	public ArrayList<Bitmap> getTopPicList(ContentDetailEntity entity) {
		ContentDetailEntity.Entity cEntity = entity.getData();

		int screenWidth = 0;
		if (TopPicWidth > 0) {
			screenWidth = TopPicWidth;
		} else {
			screenWidth = getDisplay().getWidth();
		}

		final ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
		String detailPic = cEntity.getTopPic();

		// Empty segments are skipped, so "x;;y" gives two requests.
		if (!detailPic.equals("")) {
			String[] detailPicList = detailPic.split(";");
			for (String itemPic : detailPicList) {
				if (!itemPic.equals("")) {
					itemPic = itemPic + "&width=" + screenWidth;
					bitmapArray.add(ImageUtils.getImageByUrl(itemPic, context));
				}
			}
		}

		// Counts every entry added, whatever getImageByUrl returned for it.
		TopPicSum = bitmapArray.size();
		return bitmapArray;
	}

	public int getTopPicSum() {
		return TopPicSum;
	}

}
