/*
 * Builds service endpoint URLs once, when the class loads, by joining a base URL and app id from
 * string resources with handler page names.
 */
package com.melleren.app.common;

import android.content.res.Resources;

public class ApiUrls {
	/**
	 * Static fields initialize in order, so r must be set before appId and serviceUrl read from
	 * it.
	 */
	private static Resources r = AppContext.getContext().getResources();
	private static String appId = r.getString(R.string.appid);
	private static String serviceUrl = r.getString(R.string.w2m_serviceurl);

	/**
	 * API_CHANNEL, API_INFO_LIST and API_INFO_DETAIL hold identical text.
	 */
	public static String API_CHANNEL = serviceUrl + "covicsapp.ashx?appid="
			+ appId;
	public static String API_INFO_LIST = serviceUrl + "covicsapp.ashx?appid="
			+ appId;
	public static String SEARCH_NEWS_LIST = serviceUrl + "GetNews.ashx?";

	public static String API_INFO_DETAIL = serviceUrl + "covicsapp.ashx?appid="
			+ appId;
	public static String API_INFO_SEARCH_LIST = serviceUrl
			+ "appsearch.ashx?appid=" + appId;
}
