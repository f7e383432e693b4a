/*
 * Tests the company screens of this theme. These are the category tab with its radio buttons and
 * list, CompanyListActivity in its search, recommended and all modes (including load-more and
 * pull-to-refresh), CompanyDetailActivity's tabs, and the contact rows of
 * CompanyInfosBranchActivity. Activities are built from explicit intents, and any activity they
 * start is not launched but read back as a recorded intent. Row counts and titles come from the
 * rows and title helpers in HomeAndNewsTest. Every screen loads its data from the stub server that
 * setUp starts.
 */
package com.melleren.app.theme.pocketenetwork;

import static com.melleren.app.theme.pocketenetwork.HomeAndNewsTest.rows;
import static com.melleren.app.theme.pocketenetwork.HomeAndNewsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.theme.pocketenetwork.providers.CompanyListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.TabHostView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Takes the next recorded started intent from the queue and returns its class name.
	 */
	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** A mail app that takes SENDTO mailto:, as mail apps register it. */
	static void addMailApp(Activity activity) {
		// Registers a component with a SENDTO, DEFAULT, mailto filter, so the email row's intent
		// resolves. Without it, that row only shows a toast.
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
	}

	@Test
	public void companiesTabShowsCategoriesAndTheirCompanies() {
		// The title extra is a string resource id, passed as an int.
		Activity tab = Robolectric.buildActivity(CompanysTabActivity.class, new Intent().putExtra("title", R.string.channel_name3))
				.setup().get();
		// The category RadioGroup is the first child of the horizontal scroll view.
		RadioGroup categories = (RadioGroup) ((ViewGroup) tab.findViewById(R.id.horizontalScrollView1)).getChildAt(0);
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// Waits for 3 categories and a first page of 10 rows.
		TestSupport.waitFor(() -> categories.getChildCount() == 3 && rows(list) == 10);
		assertEquals("全部", ((RadioButton) categories.getChildAt(0)).getText().toString());
		assertEquals("制造商", ((RadioButton) categories.getChildAt(1)).getText().toString());
		((RadioButton) categories.getChildAt(1)).setChecked(true);
		// Checking the second category reloads the list with 6 rows.
		TestSupport.waitFor(() -> rows(list) == 6);
		assertEquals("广州冷暖科技有限公司", title(list, 0));
		// Position 1, not 0, must open the detail for companyId 1.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("companyId", 0));
	}

	@Test
	public void companyListSearchesRecommendsRefreshesAndLoadsMore() {
		Activity search = Robolectric.buildActivity(CompanyListActivity.class, new Intent().putExtra("listType", 1)).setup().get();
		ListView found = (ListView) search.findViewById(R.id.listView);
		// In listType 1 the list fills only after the Search_Changed broadcast, which carries
		// curTab 0 and the search key.
		search.sendBroadcast(new Intent("com.melleren.app.theme.Search_Changed").putExtra("curTab", 0).putExtra("searchkey", "冷暖"));
		TestSupport.waitFor(() -> rows(found) == 1);
		assertEquals("广州冷暖科技有限公司", title(found, 0));

		Activity recommend = Robolectric.buildActivity(CompanyListActivity.class,
				new Intent().putExtra("listType", 3).putExtra("type", 10001).putExtra("title", "推荐企业")).setup().get();
		ListView recommended = (ListView) recommend.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(recommended) == 2);
		// The right button of the recommended list must open MoreActivity.
		recommend.findViewById(R.id.rightBtn).performClick();
		assertEquals(MoreActivity.class.getName(), next(recommend));

		Activity all = Robolectric.buildActivity(CompanyListActivity.class,
				new Intent().putExtra("listType", 4).putExtra("type", 10000).putExtra("title", "企业")).setup().get();
		ListView list = (ListView) all.findViewById(R.id.listView);
		Gallery gallery = ((ImageGalleryView) all.findViewById(R.id.imgGalleryView)).getGallery();
		// Waits for both the first 10 rows and the banner gallery's adapter.
		TestSupport.waitFor(() -> rows(list) == 10 && gallery.getAdapter() != null);
		// View 11 is expected to hold the load-more footer after the ten rows. Clicking it plus 2
		// seconds of main looper time loads 2 more rows, whose last title is checked.
		list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(list) == 12);
		assertEquals("空调企业12号", title(list, 11));
		// Dragging down from the top (y 5 to 400) triggers a refresh that goes back to the first
		// page of 10 rows.
		TestSupport.drag(list, 50, 5, 50, 400);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(list) == 10);
		View row = list.getAdapter().getView(2, null, list);
		// Reuses the view built for position 2. The description must end up VISIBLE, so a recycled
		// row gets its visibility set again.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.info_description).getVisibility());

		CompanyListView built = new CompanyListView(all);
		// Builds a list by hand with the same parameters as the "all" screen. onRefresh alone must
		// load 10 rows into it.
		CompanyListDataProvider provider = new CompanyListDataProvider(built, null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "14");
		params.put("DataValue", 10000);
		provider.setParams(params);
		provider.setAPIPath(all.getString(R.string.emo_serviceurl) + "getlist.ashx?");
		built.setDataProvider(provider);
		built.onRefresh();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(built) == 10);

		// The first banner must open the detail for companyId 1.
		gallery.performItemClick(null, 0, 0);
		Intent banner = shadowOf(all).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(1, banner.getIntExtra("companyId", 0));
	}

	@Test
	public void companyDetailShowsItsTabs() {
		Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("companyId", 1).putExtra("companyName", "广州冷暖科技有限公司")).setup().get();
		TabHost tabs = ((TabHostView) detail.findViewById(R.id.tabhost)).getTabHost();
		// Tabs are added after setup; the tab tagged "2" means all three tabs exist.
		TestSupport.waitFor(() -> tabs != null && shadowOf(tabs).getSpecByTag("2") != null);
		assertEquals("广州冷暖科技有限公司", ((TextView) detail.findViewById(R.id.head_Title)).getText().toString());
		assertEquals(CompanyInfosBranchActivity.class.getName(), TestSupport.tabIntent(tabs, 0).getComponent().getClassName());
		Intent products = TestSupport.tabIntent(tabs, 1);
		// The product tab gets the ids "1,3,5" and type 1, and the brief tab gets datatypeid 3 and
		// the company id.
		assertEquals("1,3,5", products.getStringExtra("productListIds"));
		assertEquals(1, products.getIntExtra("productListType", 0));
		Intent brief = TestSupport.tabIntent(tabs, 2);
		assertEquals(3, brief.getIntExtra("datatypeid", 0));
		assertEquals(1, brief.getIntExtra("companyId", 0));
	}

	@Test
	public void companyContactRowsAct() {
		Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class, new Intent().putExtra("companyId", 1)).setup().get();
		TabHost tabs = ((TabHostView) detail.findViewById(R.id.tabhost)).getTabHost();
		TestSupport.waitFor(() -> tabs != null && shadowOf(tabs).getSpecByTag("0") != null);
		// The contact tab's intent is built as a standalone activity.
		Activity contact = Robolectric.buildActivity(CompanyInfosBranchActivity.class, TestSupport.tabIntent(tabs, 0)).setup().get();
		assertEquals("020-88886666", ((TextView) contact.findViewById(R.id.phoneTxtView)).getText().toString());

		// The phone row first asks for confirmation, and only the positive button starts the tel:
		// intent.
		contact.findViewById(R.id.phoneRelative).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals("tel:020-88886666", dial.getDataString());

		contact.findViewById(R.id.webAddrRelative).performClick();
		assertEquals("http://localhost/company1", shadowOf(contact).getNextStartedActivity().getDataString());
		// With no app that resolves the mail intent the row shows a toast; after addMailApp it
		// sends SENDTO with the company's mailto address.
		contact.findViewById(R.id.emailRelative).performClick();
		assertEquals("您手机上可能没有邮箱软件.....", ShadowToast.getTextOfLatestToast());
		addMailApp(contact);
		contact.findViewById(R.id.emailRelative).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sales@company1.test", mail.getDataString());
		// The address row opens LocationMap, passing a MapDetailEntity extra whose latitude is
		// 23.12.
		contact.findViewById(R.id.addrRelative).performClick();
		Intent map = shadowOf(contact).getNextStartedActivity();
		assertEquals(LocationMap.class.getName(), map.getComponent().getClassName());
		assertEquals(23.12, ((MapDetailEntity) map.getSerializableExtra("MapEntity")).getData().getLatitude(), 1e-9);
		contact.findViewById(R.id.dlsInfoRelative).performClick();
		assertEquals("1,2", shadowOf(contact).getNextStartedActivity().getStringExtra("ids"));

		// Picking the first item of the share dialog must end in the "失败!" toast.
		contact.findViewById(R.id.onlineShareRelative).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(share).clickOnItem(0);
		TestSupport.waitFor(() -> "失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("失败!", ShadowToast.getTextOfLatestToast());
	}
}
