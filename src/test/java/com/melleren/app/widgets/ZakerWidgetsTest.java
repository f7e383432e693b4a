/*
 * Renders ZakerIndexView, ZakerContentListView and ZakerPagerView. The index test lays the view
 * out at 320 by 400 pixels above a separate LinearLayout that serves as its dot indicator, then
 * checks grid pages, dots, a cell click and a swipe to the second page. The content list test
 * waits for pages to be added to a ViewFlipper, opens an article by clicking a title, and drives
 * paging by calling onFling directly with a pair of MotionEvents and a horizontal velocity; the
 * page counter is read after each fling. The pager test checks the page text and its flip
 * animation.
 */
package com.melleren.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melleren.app.TestSupport;
import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.ChannelEntity;
import com.melleren.app.widgets.providers.ZakerContentListDataProvider;
import com.melleren.app.widgets.providers.ZakerIndexDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZakerWidgetsTest {

	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void indexShowsPagesOfCellsWithDotsAndTellsCellClicks() {
		LinearLayout root = new LinearLayout(host);
		root.setOrientation(LinearLayout.VERTICAL);
		ZakerIndexView index = new ZakerIndexView(host, null);
		LinearLayout dots = new LinearLayout(host);
		// A fixed size gives the index room to lay out its grid page.
		root.addView(index, new LinearLayout.LayoutParams(320, 400));
		root.addView(dots);
		host.setContentView(root);
		ZakerIndexDataProvider provider = new ZakerIndexDataProvider(index, 0);
		List<ChannelEntity.Entity> clicked = new ArrayList<ChannelEntity.Entity>();
		provider.setOnGridItemClickListener((v, item) -> clicked.add(item));
		index.setDataProvider(provider);
		index.setIndicator(dots);
		index.render();
		TestSupport.waitFor(() -> index.getChildCount() == 1);
		// There are two pages and two dots. The first grid holds 8 cells and the second holds 2,
		// so there are ten channels in all.
		assertEquals(2, provider.getCount());
		assertEquals(2, dots.getChildCount());
		provider.getView(0, null, index);
		assertTrue(provider.getView(0, null, index) != null);
		GridView grid = (GridView) index.getChildAt(0).findViewById(R.id.zakerindex_grid);
		assertEquals(8, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("频道3", ((TextView) cell.findViewById(R.id.tv_zakerindex_griditem_choosetext)).getText().toString());
		// Clicking cell 2 reports that cell's entity, which is the third channel.
		grid.performItemClick(cell, 2, 0);
		assertEquals("频道3", clicked.get(0).getChannelName());

		// Dragging from x 300 to x 20 selects page 1, whose grid then replaces the first one as
		// child 0.
		TestSupport.drag(index, 300, 100, 20, 100);
		assertEquals(1, index.getSelectedItemPosition());
		GridView second = (GridView) index.getChildAt(0).findViewById(R.id.zakerindex_grid);
		assertEquals(2, second.getAdapter().getCount());
		// The second dot must have a drawable after the page change.
		assertTrue(((ImageView) dots.getChildAt(1)).getDrawable() != null);
	}

	@Test
	public void contentListShowsPagesOfPictureAndTextAndFlingsToTheNextPage() {
		ZakerContentListView list = new ZakerContentListView(host, null);
		host.setContentView(list);
		ZakerContentListDataProvider provider = new ZakerContentListDataProvider(list, 11);
		List<Integer> opened = new ArrayList<Integer>();
		list.setOnItemClickListener((v, channel, article) -> opened.add(article));
		list.setDataProvider(provider);
		list.render();
		ViewFlipper pages = (ViewFlipper) list.findViewById(R.id.vf_zakerlist_data);
		TextView counter = (TextView) list.findViewById(R.id.tv_zakerlist_pager);
		TestSupport.waitFor(() -> pages.getChildCount() == 1);
		// With one page loaded so far, the counter reads 1/1.
		assertEquals("1/1", counter.getText().toString());
		View page = pages.getChildAt(0);
		assertEquals("空调新闻1", ((TextView) page.findViewById(R.id.tv_zakerlist_imagepage_tc1)).getText().toString());
		assertEquals("空调新闻2", ((TextView) page.findViewById(R.id.tv_zakerlist_imagepage_tc2)).getText().toString());
		page.findViewById(R.id.tv_zakerlist_imagepage_tc2).performClick();
		// The listener receives the article number of the clicked title: 2 for the second title.
		assertEquals(Integer.valueOf(2), opened.get(0));

		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 100, 0);
		// A velocity of -2000, with the down event to the right of the up event, makes a leftward
		// fling. It loads the next page, and the counter becomes 2/2.
		list.onFling(down, up, -2000, 0);
		TestSupport.waitFor(() -> pages.getChildCount() == 2);
		assertEquals("2/2", counter.getText().toString());
		assertEquals("空调新闻7", ((TextView) pages.getChildAt(1).findViewById(R.id.tv_zakerlist_imagepage_tc1)).getText().toString());
		list.onFling(down, up, -2000, 0);
		TestSupport.waitFor(() -> pages.getChildCount() == 3);
		list.onFling(down, up, -2000, 0);
		// After three pages are loaded, another leftward fling shows a toast with this text
		// instead of adding a new page.
		TestSupport.waitFor(() -> "已是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		// Swapping the two events and using +2000 flings back one page, so the counter reads 2/3.
		list.onFling(up, down, 2000, 0);
		assertEquals("2/3", counter.getText().toString());
	}

	@Test
	public void pagerShowsThePageNumberWithAFlip() {
		ZakerPagerView pager = new ZakerPagerView(host, null);
		host.setContentView(pager);
		pager.setPageNumAndRotation("2/3");
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_zaker_pagenum)).getText().toString());
		assertTrue(pager.findViewById(R.id.ll_zaker_pageinfo).getAnimation() instanceof Rotate3dAnimation);
		// The page text is set directly, and the info layout is expected to carry a
		// Rotate3dAnimation lasting 300 ms.
		assertEquals(300, pager.findViewById(R.id.ll_zaker_pageinfo).getAnimation().getDuration());
	}

}
