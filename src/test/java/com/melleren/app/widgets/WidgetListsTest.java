/*
 * Renders TabHostView, ChannelListView, ContentListView and ContentSearchListView with their data
 * providers against the test server. Tab checks go through the Robolectric shadow of TabHost:
 * tabIndicator finds a tab spec by its tag and returns the spec's indicator view, which tabTitle
 * reads. List checks use rows, which drops the two extra adapter positions the lists add around
 * the data, so positions 1 onward are data rows. The content list test pages forward with the
 * footer and refreshes with a downward drag, checking the provider's page number after each.
 */
package com.melleren.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.TabEntity;
import com.melleren.app.widgets.entities.TabHostEntity;
import com.melleren.app.widgets.providers.ChannelListDataProvider;
import com.melleren.app.widgets.providers.ContentListDataProvider;
import com.melleren.app.widgets.providers.ContentSearchListDataProvider;
import com.melleren.app.widgets.providers.TabHostDataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class WidgetListsTest {

	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View tabIndicator(TabHost tabs, int index) {
		// Tags are the tab indexes as strings, so index 3 looks up tag "3".
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getSpecByTag(String.valueOf(index)))).getIndicatorAsView();
	}

	static String tabTitle(TabHost tabs, int index) {
		return text(tabIndicator(tabs, index), R.id.tab_title);
	}

	@Test
	public void tabHostBuildsTabsFromARawFileOrTheServer() {
		TabHostView bottom = new TabHostView(host);
		host.setContentView(bottom);
		bottom.setTabHostState(host, null);
		bottom.setDataProvider(new TabHostDataProvider(bottom, "maintab"));
		bottom.setBottomTabHost();
		bottom.setOnGenerateTabListener(channel -> {
			TabEntity tab = new TabEntity();
			tab.setTitle(channel.getTitle());
			// The listener shapes each tab: a ProductTypePage channel gets no image, and a
			// RecommendPage channel is dropped by returning null.
			tab.setImageUrl(channel.getTheme().equals("ProductTypePage") ? null : channel.getImage());
			tab.setResId(android.R.id.tabcontent);
			return channel.getTheme().equals("RecommendPage") ? null : tab;
		});
		bottom.render();
		// The wait ends once a tab tagged 3 exists. Tab 0 has an image background, while tab 3,
		// the product tab, has none.
		TestSupport.waitFor(() -> bottom.getTabHost() != null && shadowOf(bottom.getTabHost()).getSpecByTag("3") != null);
		assertEquals("产品", tabTitle(bottom.getTabHost(), 3));
		assertNotNull(tabIndicator(bottom.getTabHost(), 0).findViewById(R.id.tab_image).getBackground());
		assertNull(tabIndicator(bottom.getTabHost(), 3).findViewById(R.id.tab_image).getBackground());

		TabHostView top = new TabHostView(host);
		host.setContentView(top);
		top.setTabHostState(host, null);
		Map<String, Object> params = new HashMap<String, Object>();
		// Top tabs are fetched from the server's list path with TypeId 13. The tab listener flag
		// shows that the tabs were created.
		params.put("TypeId", 13);
		TabHostDataProvider provider = new TabHostDataProvider(top, params);
		provider.setAPIPath("http://localhost:18080/emo/getlist.ashx?");
		top.setDataProvider(provider);
		top.setTopTabHost();
		final boolean[] created = new boolean[1];
		top.setOnTabListener(() -> created[0] = true);
		top.setOnGenerateTabListener((TabHostEntity.Entity channel) -> {
			TabEntity tab = new TabEntity();
			tab.setTitle(channel.getTitle());
			tab.setResId(android.R.id.tabcontent);
			return tab;
		});
		top.render();
		TestSupport.waitFor(() -> created[0]);
		assertEquals("经销商", tabTitle(top.getTabHost(), 1));
	}

	@Test
	public void channelListShowsTheServersChannels() {
		ChannelListView list = new ChannelListView(host, null);
		host.setContentView(list);
		list.setDataProvider(new ChannelListDataProvider(list, 1));
		list.render();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("频道1-B", text(row, R.id.title));
		assertEquals("频道1-B简介", text(row, R.id.subTitle));
		assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void contentListPagesRefreshesAndLoadsMore() {
		ContentListView list = new ContentListView(host);
		host.setContentView(list);
		ContentListDataProvider provider = new ContentListDataProvider(list, 11);
		list.setDataProvider(provider);
		list.render();
		// Ten data rows mean twelve adapter positions, and position 1 is the first news row.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("空调新闻1", text(list.getAdapter().getView(1, null, list), R.id.info_title));
		assertEquals("2026-12-01 10:00", text(list.getAdapter().getView(1, null, list), R.id.info_time));

		// Position 11 comes after the header and the ten rows, so it is the footer. Clicking it
		// loads page 2, which brings the total to 14 rows.
		list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(list) == 14);
		assertEquals(2, provider.getPageNumber());

		// Dragging down from y 5 to y 400 starts a refresh that goes back to page 1 with 10 rows.
		// More looper time then lets the header shrink to a height of 0.
		TestSupport.drag(list, 50, 5, 50, 400);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals(1, provider.getPageNumber());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, ((View) list.findViewById(R.id.xlistview_header_content)).getLayoutParams().height);
	}

	@Test
	public void contentSearchListShowsMatchingContents() {
		ContentSearchListView list = new ContentSearchListView(host);
		host.setContentView(list);
		ContentSearchListDataProvider provider = new ContentSearchListDataProvider(list, 0, "空调新闻1", 1);
		list.setDataProvider(provider);
		list.render();
		// The keyword matches six rows, and position 2 is the second match.
		TestSupport.waitFor(() -> rows(list) == 6);
		assertEquals("空调新闻10", text(list.getAdapter().getView(2, null, list), R.id.info_title));
		// A refresh with the same keyword must give the same six rows.
		list.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(list) == 6);
		provider.setKeyword("");
		// With an empty keyword the rows are checked at once, with no wait, and must be zero.
		provider.getLatestInfoList();
		assertEquals(0, rows(list));
	}

	static int rows(ListView list) {
		// Subtracting 2 removes the header and footer positions, so 12 adapter items give 10 rows.
		// Without an adapter the count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

}
