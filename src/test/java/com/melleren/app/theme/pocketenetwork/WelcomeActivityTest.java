/*
 * Drives WelcomeActivity under Robolectric. Each test builds and sets up the activity, then checks
 * that its ViewFlow holds three built-in pages and that the firstPicLinear view is eventually
 * hidden. The first test also waits for the application property isExtractFile to read "finished",
 * swipes to the last page and expects a click there to start NewMainTab. The second test seeds the
 * file cache before the activity starts, so a stored list answer is already present when the
 * activity loads.
 */
package com.melleren.app.theme.pocketenetwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melleren.app.TestSupport;
import com.melleren.app.common.AppContext;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.common.widget.viewflow.ViewFlow;
import com.melleren.app.theme.pocketenetwork.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void showsBuiltInPagesAndTheLastPageOpensTheMainTabs() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		assertEquals(3, flow.getAdapter().getCount());
		View first = activity.findViewById(R.id.firstPicLinear);
		TestSupport.waitFor(() -> first.getVisibility() == View.GONE);
		TestSupport.waitFor(() -> "finished".equals(app.getProperty("isExtractFile")));

		// Two right-to-left drags, each from x 300 to x 50, move the selection from page 0 to page
		// 2.
		TestSupport.drag(flow, 300, 100, 50, 100);
		TestSupport.drag(flow, 300, 100, 50, 100);
		assertEquals(2, flow.getSelectedItemPosition());
		flow.getChildAt(0).findViewById(R.id.info_image).performClick();
		// The started activity is read through the application's shadow. Waiting first lets a
		// start that is posted after the click happen before the intent is taken.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NewMainTab.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aCachedAnswerWithoutPicturesKeepsTheBuiltInPages() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "7");
		// Util.createCacheKey combines the service URL, the getlist.ashx? path and the TypeId 7
		// parameter into the key. The stored answer has status S and one empty data item, so it
		// carries no picture that could add to the three pages.
		String key = Util.createCacheKey(app.getString(R.string.emo_serviceurl) + "getlist.ashx?", params);
		new CacheUtil(app, app.getString(R.string.cached_folder)).set(key, "{\"Status\":\"S\",\"Data\":[{}]}");
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(3, ((ViewFlow) activity.findViewById(R.id.viewflow)).getAdapter().getCount());
		View first = activity.findViewById(R.id.firstPicLinear);
		TestSupport.waitFor(() -> first.getVisibility() == View.GONE);
	}
}
