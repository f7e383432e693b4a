// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
