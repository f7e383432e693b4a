/*
 * Robolectric tests for the product screens: categories, product grids by category, by ids or by
 * search, product detail, the mixed products-or-news list and the in-detail product list. Search
 * modes get their keyword only from a Search_Changed broadcast whose curTab is 1. The tests wait
 * for adapters to appear or be replaced before reading cells. Missing input is checked through the
 * toast each screen shows instead.
 */
package com.melleren.app.theme.pocketenetwork;

import static com.melleren.app.theme.pocketenetwork.CompanyScreensTest.next;
import static com.melleren.app.theme.pocketenetwork.HomeAndNewsTest.rows;
import static com.melleren.app.theme.pocketenetwork.HomeAndNewsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.theme.pocketenetwork.widgets.ExScrollView;
import com.melleren.app.widgets.XListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	static String cell(GridView grid, int i) {
		// Grid cells have no header, so i is the adapter position directly.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtView)).getText().toString();
	}

	@Test
	public void categoriesOpenTheirProducts() {
		Activity types = Robolectric.buildActivity(ProductTypeListActivity.class,
				new Intent().putExtra("title", R.string.product_type_list)).setup().get();
		ListView list = (ListView) types.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals("中央空调", title(list, 1));
		// Position 2 is the second category after the header; its Intent carries productListId 2
		// and productListType 0. That Intent is reused below to open the grid.
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(types).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("productListId", 0));
		assertEquals(0, intent.getIntExtra("productListType", -1));

		Activity products = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		GridView grid = (GridView) products.findViewById(R.id.main_channel);
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		// Five products are shown in three columns; the first cell's click passes productId 5 and
		// companyId 1.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(3, grid.getNumColumns());
		assertEquals("格力中央空调GMV", cell(grid, 0));
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("productId", 0));
		assertEquals(1, detail.getIntExtra("companyId", 0));
	}

	@Test
	public void productListsByIdsAndBySearchAndMissingInput() {
		Activity byIds = Robolectric.buildActivity(ProductListActivity.class,
				new Intent().putExtra("productListType", 1).putExtra("productListIds", "1,3,5")).setup().get();
		GridView grid = (GridView) byIds.findViewById(R.id.main_channel);
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		Activity search = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("productListType", 2)).setup().get();
		GridView found = (GridView) search.findViewById(R.id.main_channel);
		search.sendBroadcast(new Intent("com.melleren.app.theme.Search_Changed").putExtra("curTab", 1).putExtra("searchkey", "恒温"));
		TestSupport.waitFor(() -> found.getAdapter() != null);
		assertEquals("恒温储水箱HW-50", cell(found, 0));
		// The second search replaces the adapter, so the wait is for a different instance, not
		// merely a non-null one.
		Object first = found.getAdapter();
		search.sendBroadcast(new Intent("com.melleren.app.theme.Search_Changed").putExtra("curTab", 1).putExtra("searchkey", "地源热泵"));
		TestSupport.waitFor(() -> found.getAdapter() != first);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("地源热泵机组DY-30", cell(found, 0));

		// productListType 0 with no productListId gives the empty toast straight after setup, with
		// no wait.
		Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("productListType", 0)).setup();
		assertEquals("本类型暂时还没有上传相关产品！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productDetailShowsItsPageAndActsOnItsRows() {
		Intent intent = new Intent().putExtra("productName", "格力家用空调KFR-35").putExtra("productId", 1)
				.putExtra("companyId", 1).putExtra("companyName", "广州冷暖科技有限公司").putExtra("companyPhone", "020-88886666");
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.htmlWebView);
		// The product page is already loaded right after setup.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("产品参数：型号1"));

		View bar = detail.findViewById(R.id.btmCompanyInfoLinearL);
		ExScrollView scroll = (ExScrollView) detail.findViewById(R.id.mainScrollView);
		// The listener is called directly, with false hiding the bottom company bar and true
		// showing it. The looper is idled a second each time so any posted change has run before
		// the check.
		scroll.getScrollDirectChangedListener().OnScrollDirectionChanged(false);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, bar.getVisibility());
		scroll.getScrollDirectChangedListener().OnScrollDirectionChanged(true);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, bar.getVisibility());

		detail.findViewById(R.id.companyRelativeL).performClick();
		assertEquals(CompanyDetailActivity.class.getName(), next(detail));
		detail.findViewById(R.id.phoneRelativeL).performClick();
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// With only productId, no company data exists. The company row and the phone row each
		// answer with a toast instead of starting anything.
		Activity orphan = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productId", 1)).setup().get();
		orphan.findViewById(R.id.companyRelativeL).performClick();
		assertEquals("此产品的公司信息有问题！", ShadowToast.getTextOfLatestToast());
		orphan.findViewById(R.id.phoneRelativeL).performClick();
		assertEquals("对不起，电话为空，无法拨打！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productsOrNewsListsNewsAndSearchesProducts() {
		Activity news = Robolectric.buildActivity(ProductOrNewsActivity.class,
				new Intent().putExtra("listType", 2).putExtra("type", "2")).setup().get();
		ListView newsList = (ListView) news.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(newsList) == 2);
		newsList.performItemClick(null, 1, 0);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("listType", 0));

		// With no extras the screen searches products. Ten rows leave the load-more footer
		// visible, and one row hides it. The looper is idled briefly so the footer state is
		// settled before reading.
		Activity products = Robolectric.buildActivity(ProductOrNewsActivity.class).setup().get();
		XListView list = (XListView) products.findViewById(R.id.listView);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		products.sendBroadcast(new Intent("com.melleren.app.theme.Search_Changed").putExtra("curTab", 1).putExtra("searchkey", "空调"));
		TestSupport.waitFor(() -> rows(list) == 10);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, footer.getVisibility());
		products.sendBroadcast(new Intent("com.melleren.app.theme.Search_Changed").putExtra("curTab", 1).putExtra("searchkey", "热水器"));
		TestSupport.waitFor(() -> rows(list) == 1);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void productListInDetailOpensItsRowsOrSaysItIsEmpty() {
		Activity list = Robolectric.buildActivity(ProductListInDetailActivity.class, new Intent().putExtra("ids", "1,2,3")).setup().get();
		// The first of the three products fills firstTxtView and the other two become children of
		// listLinear. Clicking one opens listType 4 with content starting with that product's
		// name.
		assertEquals("格力家用空调KFR-35", ((TextView) list.findViewById(R.id.firstTxtView)).getText().toString());
		assertEquals(2, ((android.view.ViewGroup) list.findViewById(R.id.listLinear)).getChildCount());
		((android.view.ViewGroup) list.findViewById(R.id.listLinear)).getChildAt(0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(4, detail.getIntExtra("listType", 0));
		assertTrue(detail.getStringExtra("content").startsWith("美的变频空调KFR-26"));

		// Without ids the screen only shows the empty-list toast.
		Robolectric.buildActivity(ProductListInDetailActivity.class).setup();
		assertEquals("列表为空！", ShadowToast.getTextOfLatestToast());
	}
}
