/*
 * Writes two small PNG files, passes their paths to AsyncImageLoaderByPath and waits for its
 * callback, which receives the decoded drawables as one list. The first load checks that the
 * pictures arrive in the order of the paths. The second load asks again for just the first path
 * and expects a single drawable back.
 */
package com.melleren.app.theme.pocketenetwork.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melleren.app.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderByPathTest {

	@Test
	public void callbackGetsTheDecodedPictures() throws Exception {
		File dir = Files.createTempDirectory("pics").toFile();
		List<String> paths = new ArrayList<String>();
		// The widths 3 and 5, with a shared height of 2, make each picture recognizable by its
		// width alone after decoding.
		for (int width : new int[] { 3, 5 }) {
			File file = new File(dir, width + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(file.getPath());
		}
		final List<Drawable> seen = new ArrayList<Drawable>();
		AsyncImageLoaderByPath loader = new AsyncImageLoaderByPath(RuntimeEnvironment.getApplication());
		String first = paths.get(0);
		loader.loadBitmapByPath(paths,
				new AsyncImageLoaderByPath.ImageCallback() {
					public void imageLoaded(List<Drawable> pictures) {
						// Clearing before adding keeps seen equal to the latest callback's list,
						// so the wait for two items cannot be met by results piling up from
						// repeated calls.
						seen.clear();
						seen.addAll(pictures);
					}
				});
		TestSupport.waitFor(() -> seen.size() == 2);
		assertEquals(Arrays.asList(3, 5), Arrays.asList(((BitmapDrawable) seen.get(0)).getBitmap().getWidth(),
				((BitmapDrawable) seen.get(1)).getBitmap().getWidth()));

		seen.clear();
		// A fresh mutable list is passed here. The result must again be 3 pixels wide, which shows
		// that the first file was decoded and not the second.
		loader.loadBitmapByPath(new ArrayList<String>(Arrays.asList(first)), pictures -> seen.addAll(pictures));
		TestSupport.waitFor(() -> !seen.isEmpty());
		assertEquals(1, seen.size());
		assertEquals(3, ((BitmapDrawable) seen.get(0)).getBitmap().getWidth());
	}
}
