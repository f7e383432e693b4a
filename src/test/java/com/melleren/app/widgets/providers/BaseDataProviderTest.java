/*
 * Runs data providers in a Robolectric activity against a local HTTP test server, and checks how
 * they fetch, cache, page and bind entities. setUp gives each test a fresh host activity and a
 * running server. The first test relies on a disk cache that the providers share, keyed by request
 * parameters. The second checks that adapters showing no data create no child views. The third
 * covers raw-file data and the hooks callers can plug in: custom data sources, entity and item
 * binders, and filters.
 */
package com.melleren.app.widgets.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melleren.app.TestSupport;
import com.melleren.app.widgets.ChannelListView;
import com.melleren.app.widgets.ContentListView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.BaseEntity;
import com.melleren.app.widgets.entities.ChannelEntity;
import com.melleren.app.widgets.entities.ContentListEntity;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.entities.TabHostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseDataProviderTest {

	private Activity host;

	@Before
	public void setUp() {
		// Every test needs the server, because the providers fetch over HTTP; the first test also
		// stops and restarts it itself.
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns a new map on each call, yet cache lookups made with it are expected to find earlier
	 * entries, so the cache must match parameters by content, not by identity.
	 */
	static Map<String, Object> channel(int id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelid", id);
		return params;
	}

	@Test
	public void cachesThenServesTheCacheUntilItExpiresAndAForcedFetchClearsTheFolder() throws Exception {
		ChannelListView view = new ChannelListView(host);
		ChannelListDataProvider provider = new ChannelListDataProvider(view, 1);
		provider.setCacheTime(2);
		assertEquals(2, provider.getChannelData().getDataSize());
		TestSupport.waitFor(() -> provider.getDataFromCached(channel(1)) != null);
		assertFalse(provider.getDataFromCached(channel(1)).getExpiry());
		// With the server down, getChannelData still gives 2 items from the unexpired cache, while
		// a direct server fetch gives null.
		TestSupport.stopServer();
		assertEquals(2, provider.getChannelData().getDataSize());
		assertNull(provider.getDataFromServer(channel(1)));

		TestSupport.startServer();
		// Waits 2.1 s, which is past the 2-unit cache time only if setCacheTime counts seconds.
		Thread.sleep(2100);
		assertTrue(provider.getDataFromCached(channel(1)).getExpiry());
		// A read after expiry must refresh the entry in the background; the wait polls until it is
		// no longer expired.
		provider.getChannelData();
		TestSupport.waitFor(() -> !provider.getDataFromCached(channel(1)).getExpiry());

		ChannelListDataProvider top = new ChannelListDataProvider(view, 0);
		top.setCacheTime(60);
		top.getChannelData();
		TestSupport.waitFor(() -> top.getDataFromCached(channel(0)) != null);
		assertEquals(10, provider.getDataFromServer(channel(0)).getDataSize());
		TestSupport.waitFor(() -> top.getDataFromCached(channel(1)) == null && top.getDataFromCached(channel(0)) != null);
		assertEquals("频道1", ((ChannelEntity.Entity) top.getDataFromCached(channel(0)).getDataItem(0)).getChannelName());
	}

	@Test
	public void listsAndGalleriesBoundBeforeTheirDataShowNothing() {
		LinearLayout screen = new LinearLayout(host);
		host.setContentView(screen);
		ListView list = new ListView(host);
		list.setAdapter(new ContentListDataProvider(new ContentListView(host), 11));
		Gallery gallery = new Gallery(host);
		gallery.setAdapter(new ImageGalleryDataProvider(new ImageGalleryView(host), ""));
		screen.addView(list, 200, 200);
		screen.addView(gallery, 200, 200);
		// Runs pending main-thread work so that layout has happened before the children are
		// counted.
		ShadowLooper.idleMainLooper();
		// A sum of 0 means neither the list nor the gallery created any row views.
		assertEquals(0, list.getChildCount() + gallery.getChildCount());
	}

	@Test
	public void pagesReadRawFilesAndTakeCustomProvidersBindersAndFilters() {
		ContentListView list = new ContentListView(host, null);
		ContentListDataProvider provider = new ContentListDataProvider(list, 11);
		// The first page holds 10 entries, and the page number then reads 1.
		assertEquals(10, provider.getInfoList().getDataSize());
		assertEquals(1, provider.getPageNumber());

		TabHostDataProvider tabs = new TabHostDataProvider(new com.melleren.app.widgets.TabHostView(host), "maintab");
		List<BaseEntity> bound = new ArrayList<BaseEntity>();
		tabs.setEntityBinderListener(bound::add);
		TabHostEntity raw = tabs.getChannelData();
		assertEquals("IndexPage", raw.getData().get(0).getTheme());
		// Binding happens asynchronously, exactly once for the single getChannelData call.
		TestSupport.waitFor(() -> bound.size() == 1);
		// A raw file name that does not exist gives null instead of throwing.
		assertNull(new TabHostDataProvider(new com.melleren.app.widgets.TabHostView(host), "nosuchfile").getChannelData());

		List<Integer> asked = new ArrayList<Integer>();
		ContentListEntity custom = new ContentListEntity();
		custom.setStatus("S");
		custom.getData().add(new ContentListEntity.Entity());
		provider.setCustomDataProviderListener(new CustomDataProvider() {
			public BaseEntity getLatestData() {
				return custom;
			}

			public BaseEntity getMoreData(int pageNumber) {
				asked.add(pageNumber);
				return custom;
			}

			public BaseEntity getNormalData() {
				return custom;
			}
		});
		// Once set, the custom source's entity is returned itself, not a copy.
		assertTrue(provider.getInfoList() == custom);
		provider.setAdapterData(provider.getInfoList());
		provider.getMoreInfoList();
		// After page 1 is shown, getMoreInfoList asks the custom source for page 2.
		assertEquals(List.of(2), asked);

		ImageGalleryView gallery = new ImageGalleryView(host, null);
		gallery.setResourceLayoutId(-1);
		host.setContentView(gallery);
		ImageGalleryDataProvider banners = new ImageGalleryDataProvider(gallery, "");
		banners.setAPIPath("http://localhost:18080/emo/getbanner.ashx");
		banners.setFilterEntityListener(entity -> {
			((ImageGalleryEntity) entity).getData().remove(0);
			return entity;
		});
		List<Object> items = new ArrayList<Object>();
		banners.setViewDataItemBinderListener(items::add);
		ImageGalleryEntity filtered = banners.getGalleryData();
		// The filter runs before getGalleryData returns and drops the first banner, leaving 2.
		assertEquals(2, filtered.getDataSize());
		banners.setAdapterData(filtered);
		BaseAdapter adapter = banners.getCustomAdapter(null);
		// The count is Integer.MAX_VALUE although only 2 items exist, so the adapter must map
		// larger positions back onto the data; position 2 is bound asynchronously.
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		adapter.getView(2, null, gallery);
		TestSupport.waitFor(() -> items.size() == 1);
		assertEquals("格力家用空调KFR-35", ((ImageGalleryEntity.Entity) items.get(0)).getTitle());
	}
}
