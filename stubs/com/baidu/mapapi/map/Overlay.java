// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {

	/**
	 * A tap on the map at pt; true when this overlay took it.
	 */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
