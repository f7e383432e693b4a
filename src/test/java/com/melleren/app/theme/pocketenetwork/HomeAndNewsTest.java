/*
 * Robolectric tests for HomeActivity, InfosTabActivity and InformationListActivity, which each
 * combine a pull-to-refresh news list and, on two of them, an image gallery. Both load
 * asynchronously. The helpers rows and title read the list through its adapter, skipping the
 * header at position 0 and the footer. The tests wait for data, then check row binding, the banner
 * cache file, and the Intents started by row, gallery and button clicks.
 */
package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melleren.app.TestSupport;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeAndNewsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The list's rows, less its header and footer, once loaded. */
	static int rows(ListView list) {
		// A null adapter means nothing has loaded yet and counts as 0 so waitFor can poll. For
		// example, an adapter count of 12 gives 10 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	static String title(ListView list, int row) {
		// row + 1 skips the header, so title(list, 0) is the first data row.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.info_title)).getText().toString();
	}

	@Test
	public void homeShowsBannersOverTheNewsAndOpensWhatIsTapped() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listView);
		Gallery gallery = ((ImageGalleryView) home.findViewById(R.id.imgGalleryView)).getGallery();
		// The list and the gallery load independently, so both conditions are awaited together.
		TestSupport.waitFor(() -> rows(list) == 10 && gallery.getAdapter() != null);
		assertEquals("空调行业年度峰会在广州召开", title(list, 0));
		File banners = new File(home.getCacheDir(), "ImageGalleryEntity");
		TestSupport.waitFor(() -> banners.list() != null && banners.list().length == 1);
		// cacheTime is read from the single banner cache file. Requiring it to be at most one hour
		// past now caps how long cached banners count as fresh.
		long expires = JSON.parseObject(new String(Files.readAllBytes(banners.listFiles()[0].toPath()), "UTF-8")).getLongValue("cacheTime");
		assertTrue(expires <= System.currentTimeMillis() + 3600 * 1000L);

		// One view is recycled across positions 2, 1 and 2. Rebinding must reset per-row state:
		// the description shows for row 1, and the image is cleared when the view goes back to row
		// 2.
		View row = list.getAdapter().getView(2, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.info_description).getVisibility());
		list.getAdapter().getView(2, row, list);
		assertNull(((ImageView) row.findViewById(R.id.info_img)).getDrawable());

		// A SearchNewsListView is wired by hand: the provider gets TypeId and DataValue, then an
		// API path, and is attached before onRefresh. The main looper is idled so posted work runs
		// before polling.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", 1);
		params.put("DataValue", 10);
		SearchNewsListView built = new SearchNewsListView(home);
		SearchNewsListDataProvider provider = new SearchNewsListDataProvider(built, params);
		provider.setAPIPath(home.getString(R.string.emo_serviceurl) + "getlist.ashx?");
		built.setDataProvider(provider);
		built.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> rows(built) == 10);

		// Position 1 is the first data row after the header; it opens WebDetailActivity with
		// productId 1.
		list.performItemClick(null, 1, 0);
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("productId", 0));

		// Gallery items 0 to 2 open three different screens, in this order.
		String[] opens = { WebDetailActivity.class.getName(), ProductDetailActivity.class.getName(),
				CompanyDetailActivity.class.getName() };
		for (int i = 0; i < 3; i++) {
			gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
			assertEquals(opens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		home.findViewById(R.id.leftBtn).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.rightBtn).performClick();
		assertEquals(SearchTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsTabsReloadForTheCheckedButton() {
		// The title extra is a string resource id, not text.
		Intent intent = new Intent().putExtra("title", R.string.channel_name2);
		Activity tabs = Robolectric.buildActivity(InfosTabActivity.class, intent).setup().get();
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals("展会新闻：华南制冷展开幕", title(list, 0));
		((RadioButton) tabs.findViewById(R.id.thirdRadioBtn)).setChecked(true);
		TestSupport.waitFor(() -> rows(list) == 2 && title(list, 0).startsWith("行业资讯"));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("行业资讯：铜价上涨影响空调成本", detail.getStringExtra("newsTitle"));
	}

	@Test
	public void informationListShowsGetNewsRowsAndOpensDetails() {
		Activity info = Robolectric.buildActivity(InformationListActivity.class, new Intent().putExtra("title", "资讯")).setup().get();
		ListView list = (ListView) info.findViewById(R.id.listView);
		Gallery gallery = ((ImageGalleryView) info.findViewById(R.id.imgGalleryView)).getGallery();
		TestSupport.waitFor(() -> rows(list) == 3 && gallery.getAdapter() != null);
		assertEquals("资讯：空调选购指南", title(list, 0));
		list.performItemClick(null, 1, 0);
		Intent row = shadowOf(info).getNextStartedActivity();
		// Rows here open DetailActivity with listType 7 and the row's entity, while banners pass
		// their ImageGalleryEntity.Entity.
		assertEquals(7, row.getIntExtra("listType", 0));
		assertEquals("资讯：空调选购指南", ((SearchNewsListEntity.Entity) row.getSerializableExtra("DetailEntity")).getTitle());
		gallery.performItemClick(null, 2, 2);
		Intent banner = shadowOf(info).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("广州冷暖科技有限公司", ((ImageGalleryEntity.Entity) banner.getSerializableExtra("DetailEntity")).getTitle());
	}
}
