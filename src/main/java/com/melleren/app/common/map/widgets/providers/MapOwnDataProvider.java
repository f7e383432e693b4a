/*
 * Provider for MapOwnView that loads no entity, since it extends the raw BaseDataProvider. It
 * hands the view a BMapManager and pop-view id and receives the view's results. MapOwnView writes
 * the reverse-geocoded address and the latitude and longitude as decimal-degree strings, so the
 * getters return null until those updates have run.
 */
package com.melleren.app.common.map.widgets.providers;

import com.baidu.mapapi.BMapManager;
import com.melleren.app.common.map.utils.MyOneItemizedOverlay;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

public class MapOwnDataProvider extends BaseDataProvider {
	private BMapManager mBMapMan;
	private int mPopViewId;
	private  MyOneItemizedOverlay.OnTapListener mTapListener;
	
	private String mapAddress;
	
	/**
	 * Decimal degrees as text, e.g. "39.5", replaced on each location update of the view.
	 */
	private String mapLat;
	public String getMapLon() {
		return mapLon;
	}
	public void setMapLon(String mapLon) {
		this.mapLon = mapLon;
	}
	public String getMapLat() {
		return mapLat;
	}
	public void setMapLat(String mapLat) {
		this.mapLat = mapLat;
	}

	private String mapLon;
	public MapOwnDataProvider(BaseView view, BMapManager mBMapMan,
			int popViewId) {
		super(view);
		this.mBMapMan = mBMapMan;
		this.mPopViewId = popViewId;
	}

	public String getMapAddress() {
		return mapAddress;
	}
	public void setMapAddress(String address) {
		this.mapAddress = address;
	}
	public BMapManager getmBMapMan() {
		return mBMapMan;
	}

	public int getPopViewId() {
		return mPopViewId;
	}

	 public  boolean isNetworkConnected() {
		return appContext.isNetworkConnected();
	}

	 public void setOnTapListener(MyOneItemizedOverlay.OnTapListener listener) {
		mTapListener = listener;
	}
	 public MyOneItemizedOverlay.OnTapListener getOnTapListener() {
		return mTapListener;
	}

	
}
