/*
 * Shows a map centred on the latitude and longitude passed in the launching Intent, with one
 * marker at that point, under a title bar whose left button closes the screen. The two coordinates
 * are read from the extras and turned into a single GeoPoint, which both centres the map and
 * places the overlay item.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.common.map.utils.MyOneItemizedOverlay;

/**
 * 在地图上标注指定的经纬度
 */
public class NavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_Title)).setText(R.string.navigation);

		// Missing extras default to 0, which puts the point at latitude 0, longitude 0.
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		// GeoPoint takes integer microdegrees with latitude first, so 39.9 becomes 39900000; the
		// cast drops anything past six decimals.
		GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		mapView.getController().setZoom(15);
		mapView.getController().setCenter(point);

		Drawable marker = getResources().getDrawable(R.drawable.check_in_c);
		// A Drawable with no bounds has an empty rectangle and draws nothing, so here the bounds
		// span its intrinsic size from the top-left corner.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		MyOneItemizedOverlay overlay = new MyOneItemizedOverlay(marker, this, mapView, null);
		overlay.addItem(new OverlayItem(point, getResources().getString(R.string.navigation), ""));
		mapView.getOverlays().add(overlay);
		// Redraws the map so the overlay that was just added appears.
		mapView.refresh();
	}
}
