/*
 * Runs the whole app under Robolectric from a plain main method and prints each screen it reaches.
 * main runs the nested App test through JUnitCore. App.start then follows the launch path in a
 * fixed order: the stub server, the launcher activity, swiping the welcome ViewFlow to its last
 * page and tapping it, the activity and service the app then asked for, and finally the current
 * tab's activity. Each later screen is built from the intent the previous one recorded, so the
 * steps cannot be reordered. Every wait goes through TestSupport.waitFor, which advances the main
 * looper, and show/print write the visible view tree to stdout.
 */
package com.melleren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.melleren.app.common.widget.viewflow.ViewFlow;
import com.melleren.app.theme.pocketenetwork.R;
import com.melleren.app.widgets.TabHostView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android would: the server stand-in, the application from the
 * manifest, then its launcher activity; it does the host's part (starting what the app asks for,
 * showing the first tab's screen) and prints what each screen shows.
 */
public class Launch {

	public static void main(String[] args) {
		// JUnitCore honours App's @RunWith, so the RobolectricTestRunner sets up the manifest and
		// application before start runs; calling start directly would have no Android environment.
		Result result = JUnitCore.runClasses(App.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.out.println(result.wasSuccessful() ? "app ran" : "app failed");
		// the app's own threads (loaders, timers, the server) would keep the JVM up
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class App {

		@Test
		public void start() throws Exception {
			// Must come first: startServer also sets the JVM proxy properties the screens' HTTP
			// requests go through.
			TestSupport.startServer();
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity welcome = start(launch);
			ViewFlow pages = (ViewFlow) welcome.findViewById(R.id.viewflow);
			// Waits until firstPicLinear is GONE so the printout shows the state after that view
			// is hidden.
			TestSupport.waitFor(() -> welcome.findViewById(R.id.firstPicLinear).getVisibility() == View.GONE);
			show(welcome);

			System.out.println("-- the user swipes to the last welcome page and taps it");
			// Each drag moves right to left at y 100, from x 300 to x 20, one page per pass; with
			// 3 pages the loop runs while the position is below 2.
			while (pages.getSelectedItemPosition() < pages.getAdapter().getCount() - 1) {
				TestSupport.drag(pages, 300, 100, 20, 100);
			}
			pages.getChildAt(0).findViewById(R.id.info_image).performClick();
			// Robolectric records startActivity instead of launching: peek waits without consuming
			// the intent, get takes it so start can build it.
			TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Activity main = start(shadowOf(app).getNextStartedActivity());
			// Null when the app started no service; otherwise the class is resolved from the
			// manifest, then created and given one start command (flags 0, startId 1).
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				String name = app.getPackageManager().resolveService(service, 0).serviceInfo.name;
				System.out.println("-- starting service " + name);
				@SuppressWarnings("unchecked")
				Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			TabHost tabs = ((TabHostView) main.findViewById(R.id.tabhost)).getTabHost();
			// Tabs are added after setup, so this waits until the tab tagged "0" exists.
			TestSupport.waitFor(() -> shadowOf(tabs).getSpecByTag("0") != null);
			show(main);
			// getCurrentTab is -1 when no tab is selected, which falls back to tab 0.
			Activity home = start(TestSupport.tabIntent(tabs, tabs.getCurrentTab() < 0 ? 0 : tabs.getCurrentTab()));
			// More than 2 list children means rows have loaded, not just the list frame.
			TestSupport.waitFor(() -> home.findViewById(R.id.listView).isShown()
					&& ((android.widget.ListView) home.findViewById(R.id.listView)).getChildCount() > 2);
			show(home);
		}

		/**
		 * Builds the intent's component by reflection; setup drives it to resumed and visible, and
		 * the waitFor with a true condition idles the main looper once (20 ms) so work posted
		 * during creation runs before returning.
		 */
		private static Activity start(Intent intent) throws ClassNotFoundException {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			TestSupport.waitFor(() -> true);
			return activity;
		}

		private static void show(Activity activity) {
			System.out.println("== " + activity.getClass().getSimpleName() + " is in front");
			print(activity.getWindow().getDecorView(), "  ");
		}

		/**
		 * Prunes hidden or zero-height views with their whole subtree. Adapter views print their
		 * count (0 with no adapter, "endless" when it reports Integer.MAX_VALUE), and non-empty
		 * TextViews print their text. Children reuse the same indent, so the output is flat.
		 */
		private static void print(View view, String indent) {
			if (!view.isShown() || view.getHeight() == 0) {
				return;
			}
			if (view instanceof android.widget.AdapterView || view instanceof ViewFlow) {
				android.widget.Adapter adapter = view instanceof ViewFlow ? ((ViewFlow) view).getAdapter()
						: ((android.widget.AdapterView<?>) view).getAdapter();
				System.out.println(indent + "[" + view.getClass().getSimpleName() + ": "
						+ (adapter == null ? 0 : adapter.getCount() == Integer.MAX_VALUE ? "endless" : adapter.getCount()) + "]");
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println(indent + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i), indent);
				}
			}
		}
	}
}
