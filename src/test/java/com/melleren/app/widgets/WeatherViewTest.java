/*
 * Renders WeatherView with a WeatherDataProvider against the test server, whose start and stop
 * calls decide whether a live answer is available. The show helper builds a fresh view for a city
 * code and name, installs it as the host's content and renders it; the tests then wait on its
 * TextViews. The first test reads a live answer, then stops the server and expects the same city
 * to still show its temperature, then restarts the server for a second city. The second test
 * checks the default city code, both when no code or name is given and when the device location
 * names a city the service does not list, and reads the province and city lists from
 * WeatherWebService.
 */
package com.melleren.app.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.app.TestSupport;
import com.melleren.app.common.R;
import com.melleren.app.widgets.providers.WeatherDataProvider;
import com.melleren.app.widgets.providers.WeatherWebService;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {

	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Each call makes a new view and a new provider, so a repeat for the same city shows what a
	 * fresh load returns, not what an earlier view kept.
	 */
	private WeatherView show(int code, String city) {
		WeatherView view = new WeatherView(host);
		host.setContentView(view);
		view.setDataProvider(new WeatherDataProvider(view, host, code, city));
		view.render();
		return view;
	}

	static String text(WeatherView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServiceAnswerThenTheDaysCacheAndFallsBackDuringMaintenance() {
		WeatherView guangzhou = show(101280101, "广州");
		TestSupport.waitFor(() -> "广州".equals(text(guangzhou, R.id.weather_city)));
		assertEquals("12℃/20℃", text(guangzhou, R.id.temperature));
		assertEquals("晴", text(guangzhou, R.id.weather));
		// Each of the two weather icons is identified by the drawable resource it was created
		// from.
		assertEquals(R.drawable.b_2, shadowOf(((ImageView) guangzhou.findViewById(R.id.weather_start)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.b_7, shadowOf(((ImageView) guangzhou.findViewById(R.id.weather_end)).getDrawable()).getCreatedFromResId());

		// With the server down, the repeat for the same city can only show a temperature from data
		// kept earlier, which the test name calls the day's cache.
		TestSupport.stopServer();
		WeatherView again = show(101280101, "广州");
		TestSupport.waitFor(() -> "12℃/20℃".equals(text(again, R.id.temperature)));

		TestSupport.startServer();
		WeatherView shenzhen = show(101280601, "深圳");
		TestSupport.waitFor(() -> "深圳".equals(text(shenzhen, R.id.weather_city)));
		assertEquals("22℃/15℃", text(shenzhen, R.id.temperature));
		assertEquals("多云", text(shenzhen, R.id.weather));
	}

	@Test
	public void noPositionMeansTheDefaultCityAndTheServiceListsProvincesCitiesAndItsDataSet() throws Exception {
		// A code of 0 and an empty name form the no-position case. getCityCode is called on the
		// class rather than on an instance, so the check reads shared state and not this provider
		// alone.
		new WeatherDataProvider(new WeatherView(host, null), host, 0, "");
		assertEquals(101280101, WeatherDataProvider.getCityCode());
		WeatherWebService service = WeatherWebService.getInstance();
		assertArrayEquals(new String[] { "广东", "北京" }, service.getSupportProvince());
		// Each city entry joins the city name with its code in parentheses.
		assertArrayEquals(new String[] { "广州 (101280101)", "深圳 (101280601)" }, service.getSupportCity("广东"));
		service.getSupportDataSet();
		WeatherWebService.DataSet data = service.getSupportDataSet();
		assertEquals(2, data.getProvinceEntityList().size());
		assertEquals("深圳", data.getCityEntityList().get(1).getArea());
		assertEquals("101280601", data.getCityEntityList().get(1).getAreaCode());

		// Location permission, a last known GPS fix and a geocoder answer are set up so that the
		// provider can resolve a locality. That locality is not among the listed cities, and the
		// code is expected to stay at the default.
		shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address lhasa = new Address(Locale.CHINA);
		lhasa.setLocality("拉萨市");
		shadowOf(new Geocoder(host)).setFromLocation(Collections.singletonList(lhasa));
		new WeatherDataProvider(new WeatherView(host), host, 0, "");
		assertEquals(101280101, WeatherDataProvider.getCityCode());
	}
}
