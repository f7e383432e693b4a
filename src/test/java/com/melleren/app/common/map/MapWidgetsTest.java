/*
 * Tests the three map widgets with their data providers, each hosted in a plain Activity that is
 * rebuilt before every test. The list test loads places from the stub server and then drives
 * marker and popup taps through the map view's overlay list. The detail test renders an entity it
 * builds itself. The own-location test first renders without a fix, then grants the location
 * permission and sets a last known GPS location before rendering a new view.
 */
package com.melleren.app.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.TestSupport;
import com.melleren.app.common.map.widgets.MapDetailView;
import com.melleren.app.common.map.widgets.MapListView;
import com.melleren.app.common.map.widgets.MapOwnView;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.common.map.widgets.entities.MapListEntity;
import com.melleren.app.common.map.widgets.providers.MapDetailDataProvider;
import com.melleren.app.common.map.widgets.providers.MapListDataProvider;
import com.melleren.app.common.map.widgets.providers.MapOwnDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapWidgetsTest {

	/**
	 * Each test sets its widget as this activity's content view so findViewById and layout work.
	 */
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void mapListMarksEachPlaceAndItsPopupTellsTheListener() {
		MapListView view = new MapListView(host);
		host.setContentView(view);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "17");
		// DataValue holds comma-separated ids, and three ids are expected to give three markers.
		params.put("DataValue", "1,2,3");
		MapListDataProvider provider = new MapListDataProvider(view, null, 0, params);
		provider.setAPIPath("http://localhost:18080/emo/getlist.ashx?");
		provider.setMapListTitle("代理商");
		List<MapListEntity.Entity> tapped = new ArrayList<MapListEntity.Entity>();
		// Collects every entity that a popup tap hands to the listener.
		provider.setOnTapListener(tapped::add);
		view.setDataProvider(provider);
		view.render();
		MapView map = (MapView) view.findViewById(R.id.maplist_bmapsView);
		// Waits until there is exactly one overlay and it holds 3 items, one per place.
		TestSupport.waitFor(() -> map.getOverlays().size() == 1 && ((ItemizedOverlay<?>) map.getOverlays().get(0)).size() == 3);
		assertEquals("代理商", ((TextView) view.findViewById(R.id.maplist_content)).getText().toString());
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		// The map must be centred on the first marker.
		assertEquals(markers.getItem(0).getPoint(), map.getMapCenter());
		GeoPoint third = markers.getItem(2).getPoint();
		// Tapping the third marker adds a popup as a second overlay. Tapping that popup at the
		// same point passes the place to the listener and removes the popup, leaving one overlay.
		markers.onTap(third, map);
		assertEquals(2, map.getOverlays().size());
		map.getOverlays().get(1).onTap(third, map);
		assertEquals("番禺代理商", tapped.get(0).getTitle());
		assertEquals(1, map.getOverlays().size());
		// A tap on a map POI shows the POI's strText as a toast.
		view.mMapListener.onClickMapPoi(poi("天河公园"));
		assertEquals("天河公园", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Only strText is set, which is the only field this test needs for onClickMapPoi.
	 */
	private static MapPoi poi(String name) {
		MapPoi poi = new MapPoi();
		poi.strText = name;
		return poi;
	}

	/**
	 * Renders without any network call and replaces the host's content view each time it is
	 * called.
	 */
	private MapDetailView detail(double latitude, double longitude) {
		MapDetailView view = new MapDetailView(host);
		host.setContentView(view);
		view.setDataProvider(new MapDetailDataProvider(view, null, 0));
		MapDetailEntity entity = new MapDetailEntity();
		entity.getData().setTitle("广州冷暖科技有限公司");
		entity.getData().setAddress("广州市天河区冷暖路1号");
		entity.getData().setLatitude(latitude);
		entity.getData().setLongitude(longitude);
		view.render(entity);
		return view;
	}

	@Test
	public void mapDetailCentresOnTheGivenPlace() {
		MapDetailView view = detail(23.12, 113.32);
		MapView map = (MapView) view.findViewById(R.id.mapdetail_bmapsView);
		// GeoPoint takes microdegrees: 23.12 × 1e6 = 23120000 and 113.32 × 1e6 = 113320000.
		assertEquals(new GeoPoint(23120000, 113320000), map.getMapCenter());
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) map.getOverlays().get(0);
		// Tapping the marker at the centre adds its popup overlay, giving 2 overlays.
		marker.onTap(map.getMapCenter(), map);
		assertEquals(2, map.getOverlays().size());
		view.mMapListener.onClickMapPoi(poi("天河公园"));
		assertEquals("天河公园", ShadowToast.getTextOfLatestToast());

		// The second view is built before the first is destroyed. MapDetailonDestroy then empties
		// only the first view's overlays, while the other keeps its one marker.
		MapDetailView other = detail(22.54, 114.05);
		view.MapDetailonDestroy();
		assertEquals(0, map.getOverlays().size());
		assertEquals(1, ((MapView) other.findViewById(R.id.mapdetail_bmapsView)).getOverlays().size());
	}

	@Test
	public void ownMapTakesAFixWritesItsAddressAndRelocates() {
		// Without permission or a fix, the relocate button only shows the "still locating" toast.
		MapOwnView waiting = new MapOwnView(host);
		host.setContentView(waiting);
		waiting.setDataProvider(new MapOwnDataProvider(waiting, null, 0));
		waiting.render();
		waiting.findViewById(R.id.btn_mapown_relocation).performClick();
		assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());

		// Permission and the GPS fix must be in place before the new view renders, so that it can
		// read the fix.
		shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.12);
		fix.setLongitude(113.32);
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MapOwnView view = new MapOwnView(host);
		host.setContentView(view);
		MapOwnDataProvider provider = new MapOwnDataProvider(view, null, 0);
		view.setDataProvider(provider);
		view.render();
		// getMapLat stays null until the fix is handled, and it is then a String ("23.12").
		TestSupport.waitFor(() -> provider.getMapLat() != null);
		assertEquals("23.12", provider.getMapLat());
		// The address field must show the provider's address and must not be empty; after that,
		// relocating gives the "done" toast.
		String address = ((EditText) view.findViewById(R.id.et_mapown_editAddress)).getText().toString();
		assertEquals(provider.getMapAddress(), address);
		assertFalse(address.isEmpty());
		view.findViewById(R.id.btn_mapown_relocation).performClick();
		assertEquals("定位完成", ShadowToast.getTextOfLatestToast());
	}
}
