// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private GeoPoint point;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/**
	 * Shows the bitmaps above point; while shown, the popup is one of the map's overlays.
	 */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.point = point;
		if (!mapView.getOverlays().contains(this)) {
			mapView.getOverlays().add(this);
		}
	}

	public void hidePop() {
		point = null;
		mapView.getOverlays().remove(this);
	}

	/**
	 * A tap on the shown popup tells its listener (bitmap 0).
	 */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (point != null && point.equals(pt)) {
			listener.onClickedPopup(0);
			return true;
		}
		return false;
	}
}
