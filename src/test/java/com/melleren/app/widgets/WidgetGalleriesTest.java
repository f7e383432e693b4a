/*
 * Exercises five view and data-provider pairs, fed by the test server or by local data:
 * ImageGalleryView banners, ImagesShowView with captions, OpenDoorAnimView, FlingGalleryView grid
 * pages, and a ChannelListView fed by GalleryFlowDataProvider. Most tests build the view, install
 * it as the host's content, attach a provider and call render, then wait for an adapter or a child
 * to appear. Timed behavior is checked either by real sleeps followed by idling the main looper,
 * or by idling the looper over a span of time for animations. Clicks and touches are driven with
 * performClick, performItemClick and synthetic MotionEvents.
 */
package com.melleren.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.ContentListEntity;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.entities.ImagesShowEntity;
import com.melleren.app.widgets.entities.MixedEntity;
import com.melleren.app.widgets.providers.FlingGalleryDataProvider;
import com.melleren.app.widgets.providers.GalleryFlowDataProvider;
import com.melleren.app.widgets.providers.ImageGalleryDataProvider;
import com.melleren.app.widgets.providers.ImagesShowDataProvider;
import com.melleren.app.widgets.providers.OpenDoorAnimDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetGalleriesTest {

	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void imageGalleryShowsBannersWithDotsAdvancesAndTellsClicks() throws Exception {
		ImageGalleryView view = new ImageGalleryView(host, null);
		host.setContentView(view);
		ImageGalleryDataProvider provider = new ImageGalleryDataProvider(view, "");
		provider.setAPIPath("http://localhost:18080/emo/getbanner.ashx");
		List<ImageGalleryEntity.Entity> clicked = new ArrayList<ImageGalleryEntity.Entity>();
		provider.setGalleryItemClickListener((v, item, position) -> clicked.add(item));
		// A 300 ms cycle lets the wait below see the banner advance on its own to position 2 of 3.
		view.setCycleTime(300);
		view.setDataProvider(provider);
		view.render();
		TestSupport.waitFor(() -> view.getGallery().getAdapter() != null);
		assertEquals(3, view.getGalleryPosition().getChildCount());
		TestSupport.waitFor(() -> view.getGallery().getSelectedItemPosition() == 2);
		// Position 1 is the second banner. The listener receives that banner's entity, whose title
		// comes from the server answer.
		view.getGallery().performItemClick(null, 1, 1);
		assertEquals("格力家用空调KFR-35", clicked.get(0).getTitle());

		// Replacing the content view detaches the gallery. The position is then read, and after
		// 700 ms, more than two 300 ms cycles, it must not have moved.
		host.setContentView(new View(host));
		ShadowLooper.idleMainLooper();
		int stopped = view.getGallery().getSelectedItemPosition();
		Thread.sleep(700);
		ShadowLooper.idleMainLooper();
		assertEquals(stopped, view.getGallery().getSelectedItemPosition());
	}

	@Test
	public void imagesShowPausesWhileTouchedAndGoesOnAfter() throws Exception {
		// Threads that already exist before the view is made are recorded, so the final check
		// counts only threads started afterwards.
		Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		ImagesShowView view = new ImagesShowView(host, null);
		host.setContentView(view);
		ImagesShowEntity entity = new ImagesShowEntity();
		for (String name : new String[] { "brief_image1", "brief_image2" }) {
			ImagesShowEntity.Entity item = entity.new Entity();
			// Images are given by name, and the first one is expected to decode to a bitmap 320
			// pixels wide.
			item.setImage(name);
			item.setCaption("图 " + name);
			entity.getData().add(item);
		}
		view.setDataProvider(new ImagesShowDataProvider(view, entity));
		view.render();
		TestSupport.waitFor(() -> view.getGallery().getAdapter() != null);
		// Views for both positions are built by hand, and the first one is kept so its bitmap
		// width can be read.
		View first = view.getGallery().getAdapter().getView(0, null, view.getGallery());
		view.getGallery().getAdapter().getView(1, null, view.getGallery());
		assertEquals("图 brief_image1", view.getCaption().getText().toString());
		assertEquals(320, ((BitmapDrawable) ((ImageView) first).getDrawable()).getBitmap().getWidth());
		assertEquals(2, view.getGalleryPosition().getChildCount());
		view.getGallery().setSelection(1);
		TestSupport.waitFor(() -> "图 brief_image2".equals(view.getCaption().getText().toString()));

		long t = SystemClock.uptimeMillis();
		// A touch down must clear timeCondition at once, pausing the show. The matching up 50 ms
		// later must let it become true again.
		view.getGallery().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(view.timeCondition);
		view.getGallery().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.waitFor(() -> view.timeCondition);

		ImagesShowView empty = new ImagesShowView(host);
		host.setContentView(empty);
		empty.setDataProvider(new ImagesShowDataProvider(empty, new ImagesShowEntity()));
		empty.render();
		TestSupport.waitFor(() -> empty.getGallery().getAdapter() != null);
		// The empty show is left for 5.5 s and the looper is idled. After that, no new thread
		// whose class name starts with ImagesShowView's name, nested classes included, may remain.
		Thread.sleep(5500);
		ShadowLooper.idleMainLooper();
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> !earlier.contains(thread) && thread.getClass().getName().startsWith(ImagesShowView.class.getName())));
	}

	@Test
	public void openDoorSplitsTheStartScreenSlidesApartAndTellsTheListener() {
		OpenDoorAnimView door = new OpenDoorAnimView(host);
		host.setContentView(door);
		// The provider takes 1 and the welcome drawable, which is the picture the door view
		// splits.
		door.setDataProvider(new OpenDoorAnimDataProvider(door, 1, com.melleren.app.theme.pocketenetwork.R.drawable.welcome));
		boolean[] told = new boolean[1];
		door.setAnimEndListener(() -> told[0] = true);
		door.render();
		ShadowLooper.idleMainLooper();
		// After the open button is clicked, the left half's bitmap is 160 pixels wide and the
		// first child group is gone. Idling two seconds of looper time lets the animation run to
		// its end, which must call the listener and hide the animation layout.
		door.findViewById(R.id.opendooranim_btn_open).performClick();
		ImageView left = (ImageView) door.findViewById(R.id.opendooranim_imageview_left);
		assertEquals(160, ((BitmapDrawable) left.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, ((ViewGroup) door.getChildAt(0)).getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(told[0]);
		assertEquals(View.GONE, door.findViewById(R.id.opendooranim_animLayout).getVisibility());
	}

	@Test
	public void flingGalleryShowsGridPagesFlingsAndTellsClicks() {
		FlingGalleryView gallery = new FlingGalleryView(host, null);
		host.setContentView(gallery);
		FlingGalleryDataProvider provider = new FlingGalleryDataProvider(gallery, 0);
		List<MixedEntity.Entity> clicked = new ArrayList<MixedEntity.Entity>();
		provider.setItemOnClickListener((item, index) -> clicked.add(item));
		gallery.setDataProvider(provider);
		gallery.render();
		// One child means a single grid page is attached, while the provider reports two pages in
		// all.
		TestSupport.waitFor(() -> gallery.getChildCount() == 1);
		assertEquals(2, provider.getCount());
		ViewGroup page = (ViewGroup) gallery.getChildAt(0);
		// The first cell is the first child of the first row of the page.
		ViewGroup firstCell = (ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		firstCell.performClick();
		assertEquals("频道1", clicked.get(0).getChannelName());

		long t = SystemClock.uptimeMillis();
		// A down at x 300, a move to 150 and an up at 10 on one cell form a right-to-left fling,
		// which must turn to page 1. The gallery then holds the new page as child 0.
		firstCell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		firstCell.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 50, 0));
		firstCell.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 50, 0));
		assertEquals(1, gallery.getCurrentPage());
		ViewGroup secondPage = (ViewGroup) gallery.getChildAt(0);
		// In the new page's first cell, the title is the first child of the cell's second child.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) secondPage.getChildAt(0)).getChildAt(0)).getChildAt(1))
				.getChildAt(0);
		assertEquals("频道7", title.getText().toString());
	}

	@Test
	public void galleryFlowReflectsEachPictureBelowItself() {
		ChannelListView host2 = new ChannelListView(host, null);
		host.setContentView(host2);
		GalleryFlowDataProvider provider = new GalleryFlowDataProvider(host2, 11);
		// getInfoList returns ten entries, which are set as the adapter data and then given their
		// images.
		ContentListEntity entity = provider.getInfoList();
		assertEquals(10, entity.getDataSize());
		provider.setAdapterData(entity);
		provider.loadImages(entity);
		ImageView first = (ImageView) provider.getView(0, null, host2);
		android.graphics.Bitmap reflected = ((BitmapDrawable) first.getDrawable()).getBitmap();
		// Each reflected bitmap keeps the picture's width and adds a quarter of its height below
		// it: 32 + 8 = 40 for the first picture.
		assertEquals(64, reflected.getWidth());
		assertEquals(32 + 32 / 4, reflected.getHeight());
		// Item 3 is expected to have a 48-pixel-high base plus 12 pixels of reflection, 60 in all.
		android.graphics.Bitmap missing = ((BitmapDrawable) ((ImageView) provider.getView(3, null, host2)).getDrawable()).getBitmap();
		assertEquals(48 + 48 / 4, missing.getHeight());
	}
}
