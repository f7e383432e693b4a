package com.melleren.app;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric keeps a TabHost's tabs in its shadow and launches no tab activities; this gives the
 * current tab's indicator view back too, as a tab change listener asks for it.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowTabHost {

	@Implementation
	protected View getCurrentTabView() {
		TabHost.TabSpec spec = getCurrentTabSpec();
		return spec == null ? null : ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
	}
}
