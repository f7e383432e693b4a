/*
 * Marker overlay that, when a marker is tapped, fills an inflated layout with a title and address,
 * renders it to a bitmap and shows it as a popup at the marker's point. Tapping the popup or
 * anywhere on the map hides it. The text comes from mapInfo when one was given, otherwise from the
 * tapped item's title and snippet.
 */
package com.melleren.app.common.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.common.map.R;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;

/**
 * 单个地点的标注：点击显示标题和地址的气泡，点击气泡则隐藏
 */
public class MyOneItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private MapDetailEntity.Entity mapInfo;
	private View popView;
	private TextView titleTxtView;
	private TextView addrTxtView;
	private PopupOverlay pop;

	/**
	 * 点击回调接口
	 */
	public static interface OnTapListener {
		public abstract void onTap(MapDetailEntity.Entity item);
	}

	public MyOneItemizedOverlay(Drawable marker, Context context, MapView mapView, MapDetailEntity.Entity mapInfo) {
		super(marker, mapView);
		this.mapInfo = mapInfo;
		popView = LayoutInflater.from(context).inflate(R.layout.view_custom_text, null);
		titleTxtView = (TextView) popView.findViewById(R.id.titleTxtView);
		addrTxtView = (TextView) popView.findViewById(R.id.addrTxtView);
		pop = new PopupOverlay(mapView, new PopupClickListener() {
			public void onClickedPopup(int index) {
				pop.hidePop();
			}
		});
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		// When mapInfo is set it overrides each item's own text, so every marker shows the same
		// title and address.
		titleTxtView.setText(mapInfo != null ? mapInfo.getTitle() : item.getTitle());
		addrTxtView.setText(mapInfo != null ? mapInfo.getAddress() : item.getSnippet());
		// The view is never attached to a window, so it must be measured with UNSPECIFIED specs
		// and laid out by hand before its drawing cache holds a bitmap of its natural size.
		popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		popView.layout(0, 0, popView.getMeasuredWidth(), popView.getMeasuredHeight());
		popView.setDrawingCacheEnabled(true);
		pop.showPopup(new Bitmap[] { popView.getDrawingCache(true) }, item.getPoint(), 32);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		pop.hidePop();
		super.onTap(pt, mapView);
		// Returns false so the map tap is not reported as consumed after the popup is hidden.
		return false;
	}
}
