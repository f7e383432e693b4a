/*
 * Exercises the HTTP helpers, a cached BeanBase subclass, the settings and API URLs taken from
 * string resources, and UpdateManager's update flow, all against the stub server on
 * localhost:18080. setUp starts that server if it is not already running and takes the Robolectric
 * application as AppContext. Most checks compare response fields with the stub's fixed data. The
 * bean and update tests wait on the main looper through TestSupport.waitFor, because their caches,
 * dialogs and toasts appear only after a delay.
 */
package com.melleren.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melleren.app.TestSupport;
import com.melleren.app.common.bean.AppSetting;
import com.melleren.app.common.bean.BeanBase;
import com.melleren.app.common.bean.UpdateManager;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpAndBeansTest {

	/**
	 * Ends in '?', so queries are appended directly: LIST + "TypeId=13" gives
	 * ...getlist.ashx?TypeId=13.
	 */
	private static final String LIST = "http://localhost:18080/emo/getlist.ashx?";

	private AppContext app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The manifest's application must be an AppContext, otherwise this cast throws.
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/** A caller's bean: companies of getlist.ashx, cached. */
	public static class CompanyBean extends BeanBase<ImageGalleryEntity> {
		private static final long serialVersionUID = 1L;

		@Override
		public String getAPIUrl() {
			// Used when get is called without parameters.
			return LIST + "TypeId=13";
		}

		@Override
		public boolean isCacheFile() {
			// Makes the bean write responses to its cache, which getCachedData reads back in
			// beanGetsPostsAndReadsItsCache.
			return true;
		}
	}

	@Test
	public void httpPostsParamsAndFailsOnErrorsAndRefusals() throws Exception {
		// The POST sends TypeId and DataValue as form parameters, and the GET below carries TypeId
		// in the query; each reply must contain a name from the stub data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", 15);
		params.put("DataValue", 2);
		assertTrue(HttpUtils.http_post(app, LIST, params, null).contains("佛山制冷设备厂"));
		assertTrue(HttpUtils.http_get(app, LIST + "TypeId=2").contains("中央空调"));
		// Covers both failure modes. /none gets an error status from the stub, and port 1 refuses
		// the connection. Both must raise AppException, and fail(url) names the URL that did not.
		for (String url : new String[] { "http://localhost:18080/none", "http://localhost:1/" }) {
			try {
				HttpUtils.http_get(app, url);
				fail(url);
			} catch (AppException expected) {
				// an error status or a refused connection
			}
		}
	}

	@Test
	public void beanGetsPostsAndReadsItsCache() {
		CompanyBean bean = new CompanyBean();
		ImageGalleryEntity types = bean.get(app);
		assertEquals("制造商", types.getData().get(0).getTitle());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DataValue", 1);
		params.put("TypeId", 15);
		// The order matters: the cache for these parameters is checked empty before post, then
		// polled until it is filled, because it is not filled at once.
		assertNull(bean.getCachedData(app, params));
		assertEquals("广州冷暖科技有限公司", bean.post(app, params).getData().get(0).getTitle());
		TestSupport.waitFor(() -> bean.getCachedData(app, params) != null);
		assertEquals("广州冷暖科技有限公司", bean.getCachedData(app, params).getData().get(0).getTitle());
	}

	@Test
	public void settingsAndApiUrlsComeFromTheStrings() {
		// These constants must match the string resources of this build. The API URLs are the
		// service base plus a path, such as w2m/GetNews.ashx?.
		assertEquals("pocketenetwork", AppSetting.Cached_Folder);
		assertEquals(3600, AppSetting.Cached_Time);
		assertEquals("1", AppSetting.AppId);
		assertEquals("http://localhost:18080/emo/", AppSetting.EMO_ServiceUrl);
		assertEquals("http://localhost:18080/w2m/covicsapp.ashx?appid=1", ApiUrls.API_CHANNEL);
		assertEquals("http://localhost:18080/w2m/GetNews.ashx?", ApiUrls.SEARCH_NEWS_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "list");
		params.put("type", 2);
		// getInfoList fetches synchronously, with act=list and type=2 as query parameters.
		SearchNewsListEntity news = new SearchNewsListDataProvider(new SearchNewsListView(app), params).getInfoList();
		assertEquals("行业资讯：铜价上涨影响空调成本", news.getData().get(0).getTitle());
	}

	@Test
	public void updateOffersANewerVersionOrSaysThereIsNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The default constructor must find a newer version on the stub and show the offer dialog.
		// The wait matches the dialog's message, not just any dialog.
		new UpdateManager(activity).checkUpdate(false);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件有新版本，要更新吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts an activity whose data is the APK URL, which is read back as
		// a recorded intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://localhost:18080/download/pocketenetwork.apk", download.getDataString());

		// Given the update URL and the strings "1" and "2", the check must end in the "already
		// latest" toast. Pointing it at /none must end in the request-error toast instead.
		new UpdateManager(activity, "http://localhost:18080/w2m/update.ashx", "1", "2").checkUpdate(false);
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		new UpdateManager(activity, "http://localhost:18080/none", "1", "1").checkUpdate(false);
		TestSupport.waitFor(() -> "请求错误！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
