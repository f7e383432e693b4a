/*
 * Draws many markers on a Baidu map and shows a popup for the tapped one. Each marker's title
 * holds its position in the entity list, so onTap(int) can look up the entity, fill the popup's
 * title and address texts, render that view to a bitmap and show it at the marker's point. The
 * tapped position is kept in curIndex. A later tap on the popup hides it and passes that same
 * entity to the ManyOnTapListener. A tap anywhere else on the map hides the popup.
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
import com.melleren.app.common.map.widgets.entities.MapListEntity;

import java.util.List;

public class MyManyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private Drawable marker;

	private Context mContext;

	private MapView mapView;

	private View mPopView = null;

	private List<MapListEntity.Entity> markInfos;

	private ManyOnTapListener mTapListener = null;

	private View allLinear = null;
	private View leftLinear = null;

	private TextView titleTxtView = null;
	private TextView addrTxtView = null;
	private View rImgView = null;

	private PopupOverlay pop = null;
	/**
	 * Position in markInfos of the last tapped marker; written by onTap(int) and read by the popup
	 * click handler, so a popup click refers to the marker that opened it.
	 */
	private int curIndex = 0;

	private OverlayItem overlayItem;
	private List<OverlayItem> overlayItems;

	/**
	 * 点击回调接口
	 */
	public static interface ManyOnTapListener {
		public abstract void onTap(MapListEntity.Entity eitem);
	}

	public void setMapView(MapView mapView) {
		MyManyItemizedOverlay.this.mapView = mapView;
	}

	public void setmPopView(View mPopView) {
		this.mPopView = mPopView;
	}

	public MyManyItemizedOverlay(Drawable marker, Context context,
			MapView mapView, List<MapListEntity.Entity> mapInfo,
			ManyOnTapListener onTapListener) {
		super(marker, mapView);
		this.marker = marker;
		markInfos = mapInfo;
		mContext = context;
		this.mapView = mapView;
		this.mTapListener = onTapListener;
		// Must run after the fields are assigned, because the popup is inflated with mContext and
		// attached to mapView.
		initPopupView();
	}

	/**
	 * 初始化pop
	 */
	private void initPopupView() {
		allLinear = LayoutInflater.from(mContext).inflate(
				R.layout.view_custom_text, null);// 自定义的pop view
		leftLinear = allLinear.findViewById(R.id.leftLinear);
		titleTxtView = (TextView) allLinear.findViewById(R.id.titleTxtView);
		addrTxtView = (TextView) allLinear.findViewById(R.id.addrTxtView);
		rImgView = allLinear.findViewById(R.id.rImgView);

		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				// showPopup is given a one-element bitmap array, so index 0 is the only popup area
				// that can be clicked.
				switch (index) {
				case 0:
					// 点击了pop
					pop.hidePop();

					MapListEntity.Entity eItem = markInfos.get(curIndex);
					// Called without a null check, so a listener is required once the popup can be
					// clicked.
					mTapListener.onTap(eItem);
					break;
				default:
					break;
				}

			}
		};

		pop = new PopupOverlay(mapView, popListener);
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		// Titles carry the list position as a decimal string, e.g. "3" selects the fourth entity;
		// a non-numeric title throws NumberFormatException.
		curIndex = Integer.valueOf(item.getTitle());
		MapListEntity.Entity eItem = markInfos.get(curIndex);

		titleTxtView.setText(eItem.getTitle());
		addrTxtView.setText(eItem.getAddress());

		// 将自定义view转换成bitmap
		Bitmap[] bitMaps = new Bitmap[1];
		// The same inflated view is reused for every marker, so it is re-rendered after the texts
		// change.
		bitMaps[0] = getBitmapFromView(allLinear);
		pop.showPopup(bitMaps, item.getPoint(), 32);

		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击pop之外的事件
		if (pop != null) {
			pop.hidePop();
		}
		super.onTap(pt, mapView);
		return false;
	}

	private Bitmap getBitmapFromView(View view) {
		// Dropping the old cache first makes the bitmap show the new texts instead of the previous
		// marker's.
		view.destroyDrawingCache();
		// UNSPECIFIED specs let the detached view size itself to its content before being laid out
		// at that size.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
}
