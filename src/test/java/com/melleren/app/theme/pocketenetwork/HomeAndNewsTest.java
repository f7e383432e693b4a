package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAndNewsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The list's rows, less its header and footer, once loaded. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.info_title)).getText().toString();
	}

	@Test
	public void homeShowsBannersOverTheNewsAndOpensWhatIsTapped() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listView);
		Gallery gallery = ((ImageGalleryView) home.findViewById(R.id.imgGalleryView)).getGallery();
		TestSupport.waitFor(() -> rows(list) == 10 && gallery.getAdapter() != null);
		assertEquals("空调行业年度峰会在广州召开", title(list, 0));

		list.performItemClick(null, 1, 0);
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("productId", 0));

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
		assertEquals(7, row.getIntExtra("listType", 0));
		assertEquals("资讯：空调选购指南", ((SearchNewsListEntity.Entity) row.getSerializableExtra("DetailEntity")).getTitle());
		gallery.performItemClick(null, 2, 2);
		Intent banner = shadowOf(info).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("广州冷暖科技有限公司", ((ImageGalleryEntity.Entity) banner.getSerializableExtra("DetailEntity")).getTitle());
	}
}
