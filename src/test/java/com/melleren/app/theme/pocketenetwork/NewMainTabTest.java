/*
 * Tests NewMainTab end to end in one pass. The tabs are added asynchronously, so the test waits
 * for the tag "4", then checks the Intents behind tabs 0 and 4. It also checks that the welcome
 * pictures service was started by its action, and that the back key raises an exit dialog. Finally
 * a push Intent delivered through newIntent must show its message in a dialog and switch to the
 * tab in goTabIndex.
 */
package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.melleren.app.TestSupport;
import com.melleren.app.widgets.TabHostView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewMainTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void buildsTheTabsStartsThePicturesServiceAndHandlesBackAndPushIntents() {
		ActivityController<NewMainTab> controller = Robolectric.buildActivity(NewMainTab.class).setup();
		NewMainTab activity = controller.get();
		TabHost tabs = ((TabHostView) activity.findViewById(R.id.tabhost)).getTabHost();
		TestSupport.waitFor(() -> shadowOf(tabs).getSpecByTag("4") != null);
		assertEquals(HomeActivity.class.getName(), TestSupport.tabIntent(tabs, 0).getComponent().getClassName());
		assertEquals(ProductTypeListActivity.class.getName(), TestSupport.tabIntent(tabs, 4).getComponent().getClassName());

		// The service is identified by its action string, not by component.
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals("com.melleren.app.theme.pocketenetwork.service.DownloadWelcomePicsService", service.getAction());

		// The key goes through dispatchKeyEvent, and the result is read as the newest dialog's
		// title.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出应用？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Intent push = new Intent("com.baiud.pushdemo.action.MESSAGE").putExtra("message", "hello").putExtra("goTabIndex", 2);
		// newIntent hands the push to the running activity. Both the dialog text and the current
		// tab reflect its extras.
		controller.newIntent(push);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("hello"));
		assertEquals(2, tabs.getCurrentTab());
	}
}
