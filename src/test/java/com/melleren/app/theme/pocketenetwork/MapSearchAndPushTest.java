/*
 * Robolectric tests for the map, search and push entry points. LocationMap shows either one given
 * address or agents loaded by ids, and tapping a marker's popup leads into DetailActivity and on
 * to NavigationActivity. SearchTabActivity broadcasts a keyword to the current tab.
 * PushMessageReceiver turns each push action it handles into an activity Intent. Map assertions
 * use GeoPoint, whose coordinates are integer microdegrees.
 */
package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.TestSupport;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.theme.pocketenetwork.receivers.PushMessageReceiver;
import com.melleren.app.widgets.TabHostView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapSearchAndPushTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Depth-first search of the view tree that returns the first MapView found, or null if there
	 * is none. The LocationMap tests reach their map through it rather than by id.
	 */
	static MapView findMap(android.view.View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				MapView found = findMap(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void locationMapShowsOneAddressOrTheAgentsWhosePopupOpensTheirDetails() {
		MapDetailEntity entity = new MapDetailEntity();
		entity.getData().setTitle("广州冷暖科技有限公司");
		entity.getData().setAddress("广州市天河区冷暖路1号");
		entity.getData().setLatitude(23.12);
		entity.getData().setLongitude(113.32);
		Activity one = Robolectric.buildActivity(LocationMap.class,
				new Intent().putExtra("isSelfAddr", true).putExtra("MapEntity", entity)).setup().get();
		MapView oneMap = findMap(one.getWindow().getDecorView());
		assertEquals(1, oneMap.getOverlays().size());
		// 23.12 and 113.32 degrees become 23120000 and 113320000 microdegrees; a single overlay
		// holds the one address marker.
		assertEquals(new GeoPoint(23120000, 113320000), oneMap.getMapCenter());

		Activity agents = Robolectric.buildActivity(LocationMap.class,
				new Intent().putExtra("isSelfAddr", false).putExtra("ids", "1,2")).setup().get();
		MapView agentMap = findMap(agents.getWindow().getDecorView());
		// The agents load asynchronously, so the wait needs both the overlay and its two markers;
		// the second marker sits at 23.12, 113.27.
		TestSupport.waitFor(() -> agentMap.getOverlays().size() == 1 && ((ItemizedOverlay<?>) agentMap.getOverlays().get(0)).size() == 2);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) agentMap.getOverlays().get(0);
		GeoPoint second = markers.getItem(1).getPoint();
		assertEquals(new GeoPoint(23120000, 113270000), second);
		// Tapping a marker adds a second overlay. Tapping that overlay at the same point starts
		// DetailActivity with listType 5 and the agent's title and phone.
		markers.onTap(second, agentMap);
		List<Overlay> overlays = agentMap.getOverlays();
		assertEquals(2, overlays.size());
		overlays.get(1).onTap(second, agentMap);
		Intent agent = shadowOf(agents).getNextStartedActivity();
		assertEquals(5, agent.getIntExtra("listType", 0));
		assertEquals("越秀代理商", agent.getStringExtra("title"));
		assertEquals("020-82222222", agent.getStringExtra("phone"));
		// Feeding that Intent through DetailActivity's navBtn into NavigationActivity shows the
		// coordinates survive both hops and end up as the map centre.
		Activity agentDetail = Robolectric.buildActivity(DetailActivity.class, agent).setup().get();
		agentDetail.findViewById(R.id.navBtn).performClick();
		Activity navigation = Robolectric.buildActivity(NavigationActivity.class, shadowOf(agentDetail).getNextStartedActivity()).setup().get();
		assertEquals(second, ((MapView) navigation.findViewById(R.id.bmapView)).getMapCenter());
	}

	@Test
	public void navigationMarksTheGivenPoint() {
		Activity navigation = Robolectric.buildActivity(NavigationActivity.class,
				new Intent().putExtra("longitude", 113.32).putExtra("latitude", 23.13)).setup().get();
		MapView map = (MapView) navigation.findViewById(R.id.bmapView);
		// 23.13 becomes 23130000 microdegrees, and the first overlay's first item sits exactly on
		// the centre.
		assertEquals(new GeoPoint(23130000, 113320000), map.getMapCenter());
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(map.getMapCenter(), marker.getItem(0).getPoint());
	}

	@Test
	public void searchBroadcastsTheKeywordToTheCurrentTab() throws InterruptedException {
		Activity search = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		TabHost tabs = ((TabHostView) search.findViewById(R.id.tabhost)).getTabHost();
		// The tabs are added asynchronously, so the test waits for the tag "1" before reading
		// either tab's Intent.
		TestSupport.waitFor(() -> shadowOf(tabs).getSpecByTag("1") != null);
		assertEquals(1, TestSupport.tabIntent(tabs, 0).getIntExtra("listType", 0));
		assertEquals(2, TestSupport.tabIntent(tabs, 1).getIntExtra("productListType", 0));
		Application app = RuntimeEnvironment.getApplication();

		search.findViewById(R.id.searchBtn).performClick();
		// An empty keyword only toasts and sends no broadcast.
		assertEquals("请输入要搜索的关键字！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(850);
		((EditText) search.findViewById(R.id.editTxt)).setText("冷暖");
		// Two quick clicks with a keyword record one broadcast, carrying the keyword and curTab 0,
		// the tab shown first.
		search.findViewById(R.id.searchBtn).performClick();
		search.findViewById(R.id.searchBtn).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("冷暖", sent.get(0).getStringExtra("searchkey"));
		assertEquals(0, sent.get(0).getIntExtra("curTab", -1));
	}

	@Test
	public void pushBroadcastsOpenTheMainTabsWithTheirExtras() {
		Application app = RuntimeEnvironment.getApplication();
		PushMessageReceiver receiver = new PushMessageReceiver();
		// The MESSAGE action is forwarded as an activity Intent whose action is the string
		// NewMainTabTest delivers to NewMainTab.
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "新品上市"));
		Intent message = shadowOf(app).getNextStartedActivity();
		assertEquals("com.baiud.pushdemo.action.MESSAGE", message.getAction());
		assertEquals("新品上市", message.getStringExtra("message"));
		// For RECEIVE the byte array content comes out as a String extra on the started Intent.
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "bind")
				.putExtra("content", "ok".getBytes()));
		Intent response = shadowOf(app).getNextStartedActivity();
		assertEquals("ok", response.getStringExtra("content"));
		// A notification click opens NewMainTab directly and passes the notification content
		// along.
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "通知").putExtra("notification_content", "内容"));
		Intent click = shadowOf(app).getNextStartedActivity();
		assertEquals(NewMainTab.class.getName(), click.getComponent().getClassName());
		assertEquals("内容", click.getStringExtra("notification_content"));
	}
}
