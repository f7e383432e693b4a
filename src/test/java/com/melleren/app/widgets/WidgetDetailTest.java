/*
 * Renders ContentDetailView and ContentDetailWithImagesView through ContentDetailDataProvider for
 * 11 and 1, with the test server running. The html helper returns the last HTML passed to the web
 * view's loadDataWithBaseURL. The first test then builds a provider for a second view, waits until
 * that provider has cached data, stops the server and expects the title to appear from the cache
 * alone. The second test checks the image gallery, its position dots and the web view content.
 */
package com.melleren.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.melleren.app.TestSupport;
import com.melleren.app.widgets.providers.ContentDetailDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetDetailTest {

	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String html(android.webkit.WebView web) {
		// An empty string is returned before any load, so waits can call contains on the result
		// instead of throwing on null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void detailShowsTitleCoverAndHtmlFromCacheThenServer() {
		ContentDetailView detail = new ContentDetailView(host);
		host.setContentView(detail);
		detail.setDataProvider(new ContentDetailDataProvider(detail, 11, 1));
		detail.render();
		// The wait needs three things at once, because the body HTML and the cover picture can
		// arrive separately: the body text, a bitmap cover, and that bitmap being 320 pixels wide.
		TestSupport.waitFor(() -> html(detail.getWebView()).contains("新闻1正文")
				&& detail.getImageView().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) detail.getImageView().getDrawable()).getBitmap().getWidth() == 320);
		assertEquals("空调新闻1", detail.getTitle().getText().toString());
		// The loaded HTML must not keep a width="600" attribute, and the hotline number must be
		// wrapped in a tel link.
		assertFalse(html(detail.getWebView()).contains("width=\"600\""));
		assertTrue(html(detail.getWebView()).contains("服务热线<a href=\"tel:020-1\">020-1</a>"));

		ContentDetailView cached = new ContentDetailView(host, null);
		host.setContentView(cached);
		ContentDetailDataProvider provider = new ContentDetailDataProvider(cached, 11, 1);
		// Waiting for cached content before stopping the server ensures that the render that
		// follows has data to fall back on.
		TestSupport.waitFor(() -> provider.getContentDataFromCached() != null);
		TestSupport.stopServer();
		cached.setDataProvider(provider);
		cached.render();
		TestSupport.waitFor(() -> "空调新闻1".equals(cached.getTitle().getText().toString()));
	}

	@Test
	public void detailWithImagesShowsTheTopPicturesInItsGallery() {
		ContentDetailWithImagesView detail = new ContentDetailWithImagesView(host);
		host.setContentView(detail);
		detail.setDataProvider(new ContentDetailDataProvider(detail, 11, 1));
		detail.render();
		ImagesShowView gallery = (ImagesShowView) detail.findViewById(com.melleren.app.common.R.id.gallery);
		TestSupport.waitFor(() -> gallery.getVisibility() == View.VISIBLE && gallery.getGallery() != null
				&& gallery.getGallery().getAdapter() != null);
		// imagesCount is read directly as a field. Two pictures also mean two position dots, which
		// is checked further down.
		assertEquals(2, gallery.imagesCount);
		TestSupport.waitFor(() -> detail.getImageView().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) detail.getImageView().getDrawable()).getBitmap().getWidth() == 320);
		assertTrue(html(detail.getWebView()).contains("服务热线<a href=\"tel:020-1\">020-1</a>"));
		assertEquals(2, gallery.getGalleryPosition().getChildCount());
		// Building the first gallery item outside of layout shows that the adapter gives it a
		// drawable right away.
		assertTrue(((ImageView) gallery.getGallery().getAdapter().getView(0, null, gallery.getGallery())).getDrawable() != null);
	}
}
