/*
 * Unit tests for small helpers, run on the Robolectric application. They cover UserBLL settings
 * and their defaults, CacheUtil expiry, ImageCacheManager clearing one folder, DoubleClick timing,
 * MapUtils distance and bearing, MD5, and unzipping. Each test stands alone. The DoubleClick test
 * advances the main looper's clock by hand instead of sleeping.
 */
package com.melleren.app.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.melleren.app.common.bll.UserBLL;
import com.melleren.app.common.map.utils.MapUtils;
import com.melleren.app.common.utils.asyncimageloader.ImageCacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void userSettingsSurviveANewInstanceAndHaveDefaults() {
		// A fresh instance must give the defaults 0, false and 30. Values set on one instance must
		// be read back by a new one, so they are stored outside the object.
		UserBLL user = new UserBLL(app);
		assertEquals(0, user.getLocalSignServiceCheckTime());
		assertFalse(user.getLocalSignOnWork());
		assertEquals(30, user.getLocalSignTrackInterval());
		user.setUserCode("u1");
		user.setToken("t1");
		user.setLocalSignServiceCheckTime(1234567890123L);
		user.setLocalSignOnWork(true);
		user.setLocalSignTrackInterval(5);
		UserBLL again = new UserBLL(app);
		assertEquals("u1", again.getUserCode());
		assertEquals("t1", again.getToken());
		assertEquals(1234567890123L, again.getLocalSignServiceCheckTime());
		assertTrue(again.getLocalSignOnWork());
		assertEquals(5, again.getLocalSignTrackInterval());
	}

	@Test
	public void cacheUtilKeepsValuesUntilTheyExpire() {
		// The second argument acts as a maximum age in seconds: 3600 counts as fresh and 0 as
		// expired.
		CacheUtil cache = new CacheUtil(app, "cachetest");
		cache.set("k", "value");
		assertEquals("value", cache.get("k", 3600));
		// getCacheEntity returns an entity, flagged expired and still holding the value, only when
		// the value has expired; with 3600 it returns null. get does the opposite.
		CacheUtil.CacheEntity entity = cache.getCacheEntity("k", 0);
		assertTrue(entity.getExpired());
		assertEquals("value", entity.getValue());
		assertNull(cache.get("k", 0));
		assertNull(cache.getCacheEntity("k", 3600));
		cache.set("k2", "other");
		cache.remove("k2");
		assertNull(cache.get("k2", 3600));
		// A URI stored with set is not read back: get returns null.
		cache.set("k3", java.net.URI.create("http://a/b"));
		assertNull(cache.get("k3", 3600));
	}

	@Test
	public void imageCacheManagerClearsOnlyTheNamedFolder() throws Exception {
		File base = new File(Environment.getExternalStorageDirectory(), "app");
		File image = new File(base, ImageCacheManager.DIR_IMAGE + "/a.png");
		File data = new File(base, ImageCacheManager.DIR_DATA + "/a.json");
		// The manager is created before the files are written, and Files.write needs the DIR_IMAGE
		// and DIR_DATA folders under the "app" directory to exist.
		ImageCacheManager manager = new ImageCacheManager(app);
		Files.write(image.toPath(), new byte[] { 1 });
		Files.write(data.toPath(), new byte[] { 1 });
		// An unknown folder name leaves the files alone. Clearing DIR_IMAGE removes only the image
		// and keeps the data file.
		manager.clearFileCache("other");
		assertTrue(image.exists());
		manager.clearFileCache(ImageCacheManager.DIR_IMAGE);
		assertFalse(image.exists());
		assertTrue(data.exists());
	}

	@Test
	public void doubleClickActsOnlyWithinTheDelay() throws Exception {
		final AtomicInteger done = new AtomicInteger();
		DoubleClick click = new DoubleClick(app) {
			protected void doOnDoubleClick() {
				done.incrementAndGet();
			}
		};
		// The first call only arms the click, and a second call within 300 ms fires it. After the
		// main looper clock moves on 600 ms, the next call arms again without firing, and no
		// thread named "doTask" may be left.
		click.doDoubleClick(300, null);
		assertEquals(0, done.get());
		click.doDoubleClick(300, null);
		assertEquals(1, done.get());
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		click.doDoubleClick(300, null);
		assertEquals(1, done.get());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName().equals("doTask"));
		}
	}

	@Test
	public void mapUtilsGivesDistanceAndBearing() {
		// One degree at the equator: 2π × 6378137 / 360 ≈ 111319.4908 m.
		assertEquals(111319.4908, MapUtils.getGeoPointDistance(0, 0, 0, 1), 1e-4);
		// The bearing from (0,0) to (1,1) is returned as a string, just under 45 degrees.
		assertEquals(44.9956, Double.parseDouble(MapUtils.getGeoPointCorner(0, 0, 1, 1)), 1e-4);
	}

	@Test
	public void md5AndUnzip() throws Exception {
		// The standard MD5 test value for "abc", in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The entry sits in a subfolder, so unzipCachedFile must create img/ itself and return
		// true.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("img/a.txt"));
			zip.write("hello".getBytes("UTF-8"));
		}
		File dir = Files.createTempDirectory("unzip").toFile();
		assertTrue(FileUtils.unzipCachedFile(new ByteArrayInputStream(bytes.toByteArray()), dir.getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "img/a.txt").toPath()), "UTF-8"));
	}
}
