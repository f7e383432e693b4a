/*
 * Robolectric tests drive the detail screens: WebDetailActivity for each datatypeid,
 * DetailActivity for each listType, ShowHtmlActivity and MoreActivity. Each test builds its
 * activity from an Intent carrying the extras that screen reads. It then asserts on views, toasts,
 * dialogs and the next activity recorded by Robolectric's shadows. Loads that finish
 * asynchronously are awaited with TestSupport.waitFor before their results are checked. The static
 * helpers text and page are the read paths those waits and assertions use.
 */
package com.melleren.app.theme.pocketenetwork;

import static com.melleren.app.theme.pocketenetwork.CompanyScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	@Before
	public void setUp() {
		// Runs before every test because most screens here fetch their content asynchronously, and
		// the waits below depend on answers arriving.
		TestSupport.startServer();
	}

	static String text(Activity activity, int id) {
		// If the id is missing, findViewById returns null and getText throws, so a wrong id fails
		// the test instead of comparing against nothing.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String page(Activity activity) {
		WebView web = (WebView) activity.findViewById(R.id.htmlWebView);
		// Returns null until loadDataWithBaseURL has been called on htmlWebView, so callers poll
		// page(...) != null as the sign that a load finished. The null check on the first lookup
		// keeps the second from reading .data off null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void webDetailLoadsEachKindCachesRefreshesAndGoesBack() {
		// datatypeid 0 with productId 2 loads a news article; the assertion below shows the title
		// bar carries the newsTitle extra.
		Intent newsIntent = new Intent().putExtra("datatypeid", 0).putExtra("productId", 2).putExtra("title", "资讯详情")
				.putExtra("newsTitle", "变频空调能效新标准发布").putExtra("date", "2026-12-03");
		ActivityController<WebDetailActivity> controller = Robolectric.buildActivity(WebDetailActivity.class, newsIntent).setup();
		WebDetailActivity news = controller.get();
		assertEquals("变频空调能效新标准发布", text(news, R.id.titleTxtView));
		TestSupport.waitFor(() -> page(news) != null);
		assertTrue(page(news).contains("正文内容第2篇"));
		// A second activity built from the same Intent has the article straight after setup with
		// no wait, which is how this test shows the first load was cached.
		Activity cached = Robolectric.buildActivity(WebDetailActivity.class, newsIntent).setup().get();
		assertTrue(page(cached).contains("正文内容第2篇"));
		// rightBtn triggers a reload whose completion is observed only through the success toast.
		news.findViewById(R.id.rightBtn).performClick();
		TestSupport.waitFor(() -> "获取数据成功！".equals(ShadowToast.getTextOfLatestToast()));

		WebView web = (WebView) news.findViewById(R.id.htmlWebView);
		// Two history entries give the WebView somewhere to go back to, so the back key must
		// produce exactly one goBack call.
		shadowOf(web).pushEntryToHistory("a");
		shadowOf(web).pushEntryToHistory("b");
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// datatypeid 2 needs no id extra; 3 takes a companyId and also hides linearLayout1.
		Activity contact = Robolectric.buildActivity(WebDetailActivity.class, new Intent().putExtra("datatypeid", 2)).setup().get();
		TestSupport.waitFor(() -> page(contact) != null);
		assertTrue(page(contact).contains("联系我们"));
		Activity brief = Robolectric.buildActivity(WebDetailActivity.class,
				new Intent().putExtra("datatypeid", 3).putExtra("companyId", 2)).setup().get();
		TestSupport.waitFor(() -> page(brief) != null);
		assertTrue(page(brief).contains("佛山制冷设备厂简介"));
		assertEquals(View.GONE, brief.findViewById(R.id.linearLayout1).getVisibility());
		// With productId 404 the load ends in the failure toast and page stays null, so nothing
		// was rendered.
		Activity product = Robolectric.buildActivity(WebDetailActivity.class,
				new Intent().putExtra("datatypeid", 1).putExtra("productId", 404)).setup().get();
		TestSupport.waitFor(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(page(product));
	}

	@Test
	public void detailShowsEachListType() {
		ImageGalleryEntity.Entity company = new ImageGalleryEntity.Entity();
		company.setTitle("广州冷暖科技有限公司");
		company.setPhone("020-88886666");
		// The empty dlsAddress is what leads the agent-info click further down to its toast.
		company.setDlsAddress("");
		company.setEmail("sales@company1.test");
		company.setBimage("https://localhost/pics/company.png");
		// This url lacks the http prefix, so the webAddrRelative click below shows a refusal toast
		// instead of opening it.
		company.setUrl("www.company2.test");
		company.setAddress("广州市白云区3号");
		Activity companyDetail = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("listType", 0).putExtra("DetailEntity", company)).setup().get();
		assertEquals("广州冷暖科技有限公司", text(companyDetail, R.id.head_Title));
		assertEquals("020-88886666", text(companyDetail, R.id.phoneTxtView));
		assertEquals(View.VISIBLE, companyDetail.findViewById(R.id.detailImgView).getVisibility());
		companyDetail.findViewById(R.id.webAddrRelative).performClick();
		assertEquals("对不起，该地址不以http开头，本程序不支持！", ShadowToast.getTextOfLatestToast());
		companyDetail.findViewById(R.id.addrRelative).performClick();
		// No coordinates were set on the entity, so the MapDetailEntity handed to the map screen
		// carries latitude 0; delta 0 demands that exact value.
		assertEquals(0, ((MapDetailEntity) shadowOf(companyDetail).getNextStartedActivity().getSerializableExtra("MapEntity"))
				.getData().getLatitude(), 0);
		companyDetail.findViewById(R.id.dlsInfoRelative).performClick();
		assertEquals("无相关代理商信息！", ShadowToast.getTextOfLatestToast());
		companyDetail.findViewById(R.id.emailRelative).performClick();
		assertEquals("您手机上可能没有邮箱软件.....", ShadowToast.getTextOfLatestToast());
		// Without a mail handler the email click only toasts. After CompanyScreensTest.addMailApp
		// the same click starts an Intent whose data is mailto: plus the entity's email.
		CompanyScreensTest.addMailApp(companyDetail);
		companyDetail.findViewById(R.id.emailRelative).performClick();
		assertEquals("mailto:sales@company1.test", shadowOf(companyDetail).getNextStartedActivity().getDataString());

		// listType 1 reuses the company entity, now with content, and shows that content in
		// contentTxtView.
		company.setContent("峰会正文");
		Activity bannerNews = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("listType", 1).putExtra("DetailEntity", company)).setup().get();
		assertEquals("峰会正文", text(bannerNews, R.id.contentTxtView));

		SearchNewsListEntity.Entity news = new SearchNewsListEntity.Entity();
		news.setTitle("空调选购指南");
		news.setContent("选购正文");
		news.setSource("口袋e网");
		// listType 2 and 7 take a SearchNewsListEntity instead. Type 7 moves the title into
		// head_Title and hides titleTxtView.
		Activity plainNews = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("listType", 2).putExtra("DetailEntity", news)).setup().get();
		assertEquals("口袋e网", text(plainNews, R.id.sourceTxtView));
		Activity info = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("listType", 7).putExtra("DetailEntity", news)).setup().get();
		assertEquals("空调选购指南", text(info, R.id.head_Title));
		assertEquals(View.GONE, info.findViewById(R.id.titleTxtView).getVisibility());

		// listType 3 is built from plain extras rather than an entity; clicking the phone number
		// opens a dialog.
		Activity about = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("listType", 3)
				.putExtra("title", "关于我们").putExtra("content", "简介").putExtra("imgId", R.drawable.home_logo)).setup().get();
		assertEquals("简介", text(about, R.id.contentTxtView));
		about.findViewById(R.id.phoneNUm1TxtView).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Activity simple = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("listType", 4).putExtra("title", "产品详情").putExtra("content", "参数")).setup().get();
		assertEquals("参数", text(simple, R.id.contentTxtView));

		// listType 5 carries coordinates, and navBtn forwards them; longitude is compared within
		// 1e-9.
		Activity agent = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("listType", 5).putExtra("title", "天河代理商")
				.putExtra("longitude", 113.32).putExtra("latitude", 23.13)).setup().get();
		assertEquals("天河代理商", text(agent, R.id.titleTxtView));
		agent.findViewById(R.id.navBtn).performClick();
		Intent navigation = shadowOf(agent).getNextStartedActivity();
		assertEquals(113.32, navigation.getDoubleExtra("longitude", 0), 1e-9);

		// listType 6 needs no extras and still fills head_Title.
		Activity contactUs = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("listType", 6)).setup().get();
		assertEquals("联系我们", text(contactUs, R.id.head_Title));
	}

	@Test
	public void showHtmlLoadsItsPageAndGoesBack() {
		// The page URL is fixed inside the activity, so it is checked straight after setup with no
		// wait.
		Activity html = Robolectric.buildActivity(ShowHtmlActivity.class).setup().get();
		WebView web = (WebView) html.findViewById(R.id.htmlWebView);
		assertEquals("http://baike.baidu.com/view/2165239.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("a");
		shadowOf(web).pushEntryToHistory("b");
		html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// Going back in the WebView history must not finish the activity.
		assertFalse(html.isFinishing());
	}

	@Test
	public void moreOpensAboutContactUpdateAndTheSite() {
		// Each row of MoreActivity is clicked in turn, and the Intent it starts is read back from
		// the shadow.
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.briefTxtView).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		// The about row opens DetailActivity's listType 3 with its title; contact opens listType
		// 6.
		assertEquals(3, about.getIntExtra("listType", 0));
		assertEquals("关于我们", about.getStringExtra("title"));
		more.findViewById(R.id.contactUsRelative).performClick();
		assertEquals(6, shadowOf(more).getNextStartedActivity().getIntExtra("listType", 0));
		more.findViewById(R.id.homeWebRelative).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(more).getNextStartedActivity().getAction());
		more.findViewById(R.id.softwareUpdateRelative).performClick();
		// The update dialog appears only after an asynchronous response, so its title is polled.
		// The null check avoids reading a title before any dialog exists.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
	}
}
