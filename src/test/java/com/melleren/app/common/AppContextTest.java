package com.melleren.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.melleren.app.common.bean.AppSetting;
import com.melleren.app.theme.pocketenetwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void manifestCreatesAppContextWithPackagedResources() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertSame(app, AppContext.getAppContext());
		assertEquals("3600", app.getString(R.string.cached_time));
		assertEquals(3600, AppSetting.Cached_Time);
		assertNotNull(app.getResources().getDrawable(R.drawable.icon));

		app.setProperty("isExtractFile", "finished");
		assertEquals("finished", app.getProperty("isExtractFile"));

		assertNull(app.getDiskCache("k", "Folder"));
		app.setDiskCache("k", "{\"Status\":\"S\"}", "Folder");
		assertEquals("{\"Status\":\"S\"}", app.getDiskCache("k", "Folder"));
		app.clearCacheFolder("Folder");
		assertNull(app.getDiskCache("k", "Folder"));
	}
}
