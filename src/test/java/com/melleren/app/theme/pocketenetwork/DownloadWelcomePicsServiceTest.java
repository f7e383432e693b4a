/*
 * Tests DownloadWelcomePicsService together with WelcomeActivity, which reads what the service
 * stores. With the server up, a start command yields welcome1.png to welcome3.png in the app's
 * files directory. WelcomeActivity's ViewFlow then has three bitmap-backed pages. With the server
 * stopped, creating the service is enough to surface the error toast, and no picture file appears.
 */
package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.widget.viewflow.ViewFlow;
import com.melleren.app.theme.pocketenetwork.service.DownloadWelcomePicsService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadWelcomePicsServiceTest {

	/**
	 * Shared so both tests look at the same files directory the service writes to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storesThePicturesThatTheWelcomeScreenThenShows() {
		TestSupport.startServer();
		// Flags 0 and startId 1 stand for one ordinary start; all three files are awaited because
		// they may land at different times.
		Robolectric.buildService(DownloadWelcomePicsService.class).create().startCommand(0, 1);
		TestSupport.waitFor(() -> new File(app.getFilesDir(), "welcome1.png").exists()
				&& new File(app.getFilesDir(), "welcome2.png").exists() && new File(app.getFilesDir(), "welcome3.png").exists());

		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		assertEquals(3, flow.getAdapter().getCount());
		ImageView page = (ImageView) flow.getChildAt(0).findViewById(R.id.info_image);
		assertTrue(page.getBackground() instanceof BitmapDrawable);
		// Checking the width, not just the drawable type, ties the page background to actual
		// decoded image data.
		assertEquals(64, ((BitmapDrawable) page.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void aFailedRequestShowsItsToast() {
		TestSupport.stopServer();
		// Only create() is called here, with no start command, yet the failure toast still
		// appears.
		Robolectric.buildService(DownloadWelcomePicsService.class).create();
		TestSupport.waitFor(() -> "获取服务器欢迎页异常！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(app.getFilesDir(), "welcome1.png").exists());
	}
}
