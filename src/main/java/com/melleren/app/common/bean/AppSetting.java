/*
 * Holds app-wide settings as mutable static fields. The static block overwrites most of the
 * initial values with string resources through AppContext the first time the class is used, so
 * AppContext must already hold a context by then. RequestTimeOut keeps its initializer.
 */
package com.melleren.app.common.bean;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.R;
import com.melleren.app.common.utils.StringUtils;

public class AppSetting {
	public static String Cached_Folder = "";
	public static long Cached_Time = 3600;
	public static int RequestTimeOut = 60000;
	public static String AppId = "1";
	public static String Company_Name = "Acme";

	public static String W2M_ServiceUrl="";
	public static String EMO_ServiceUrl="";
	
	static {
		Cached_Folder = AppContext.getContext().getString(R.string.cached_folder);
		// Cache lifetime in seconds. BeanBase reads the same resource and multiplies it by 1000 to
		// get milliseconds.
		Cached_Time = StringUtils.toLong(AppContext.getContext().getString(R.string.cached_time));
        AppId = AppContext.getContext().getString(R.string.appid);
        Company_Name = AppContext.getContext().getString(R.string.company_name);

        W2M_ServiceUrl = AppContext.getContext().getString(R.string.w2m_serviceurl);
        EMO_ServiceUrl = AppContext.getContext().getString(R.string.emo_serviceurl);
	}
}
