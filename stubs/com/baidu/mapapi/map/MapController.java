// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public boolean setZoom(int zoom) {
		mapView.zoom = zoom;
		return true;
	}

	public void enableClick(boolean on) {
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}
}
