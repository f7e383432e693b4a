/*
 * Feeds ExScrollView six onScrollChanged steps directly and records each boolean that its
 * direction listener receives.
 */
package com.melleren.app.theme.pocketenetwork.widgets;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExScrollViewTest {

	@Test
	public void tellsEachDirectionChangePastThirtyPixelsOnce() {
		ExScrollView view = new ExScrollView(RuntimeEnvironment.getApplication(), null);
		final List<Boolean> calls = new ArrayList<Boolean>();
		view.setScrollDirectChangedListener(new ExScrollView.OnScrollDirectionChangedListener() {
			public void OnScrollDirectionChanged(boolean isPullDown) {
				calls.add(isPullDown);
			}
		});
		// The arguments are new x, new y, old x and old y. Across these steps only two calls are
		// expected: false once scrolling goes toward a larger y, then true once it turns toward a
		// smaller y. Steps that keep the same direction add nothing.
		view.onScrollChanged(0, 170, 0, 150);
		view.onScrollChanged(0, 200, 0, 150);
		view.onScrollChanged(0, 300, 0, 200);
		view.onScrollChanged(0, 200, 0, 300);
		view.onScrollChanged(0, 100, 0, 200);
		view.onScrollChanged(0, 0, 0, 100);
		assertEquals(Arrays.asList(false, true), calls);
	}
}
