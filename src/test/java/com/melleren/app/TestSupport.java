package com.melleren.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the server stand-in on this machine, and running the main looper while
 * worker threads do their part.
 */
public class TestSupport {

	private static HttpServer server;

	/**
	 * Starts the server stand-in once; the weather services' hosts reach it as the JVM's proxy.
	 */
	public static void startServer() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
		try {
			if (server == null) {
				server = StubServer.start(StubServer.PORT);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * The main looper's clock goes on 20 ms with each look, so delayed posts come due too.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}

	/**
	 * The intent of the tab with that index; Robolectric keeps it instead of starting the activity.
	 */
	public static Intent tabIntent(TabHost tabs, int index) {
		return shadowOf(shadowOf(tabs).getSpecByTag(String.valueOf(index))).getContentAsIntent();
	}

	/**
	 * A finger moving across the view from (x1, y1) to (x2, y2).
	 */
	public static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5,
					y1 + (y2 - y1) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
