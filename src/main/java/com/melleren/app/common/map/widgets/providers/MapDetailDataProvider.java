/*
 * Data provider for a map detail view. It carries the BMapManager and an int pop-view id given at
 * construction, holds a MapDetailEntity.Entity set by callers, and loads MapDetailEntity through
 * the inherited BaseDataProvider loaders.
 */
package com.melleren.app.common.map.widgets.providers;

import com.baidu.mapapi.BMapManager;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.HashMap;
import java.util.Map;

public class MapDetailDataProvider extends BaseDataProvider<MapDetailEntity> {
	private BMapManager mBMapMan;
	private int mPopViewId;

	private MapDetailEntity.Entity mapInfo;
	public MapDetailEntity.Entity getMapInfo() {
		return mapInfo;
	}
	public void setMapInfo(MapDetailEntity.Entity mapinfo) {
		this.mapInfo = mapinfo;
	}
	public MapDetailDataProvider(BaseView view, BMapManager mBMapMan,
			int popViewId) {
		super(view);
		this.mBMapMan = mBMapMan;
		this.mPopViewId = popViewId;
	}

	public BMapManager getmBMapMan() {
		return mBMapMan;
	}

	public int getPopViewId() {
		return mPopViewId;
	}

	 /**
	  * Delegates to the appContext field inherited from BaseDataProvider.
	  */
	 public  boolean isNetworkConnected() {
		return appContext.isNetworkConnected();
	}


	/**
	 * Sends an empty parameter map, so every call passes the inherited loader an identical
	 * request.
	 */
	public MapDetailEntity getContentData() {			
		Map<String, Object> params = new HashMap<String, Object>();		
				
		return getDataFromCachedOrServer(params);
	}

	public MapDetailEntity getContentDataFromCached() {			
		Map<String, Object> params = new HashMap<String, Object>();		
				
		return getDataFromCached(params);
	}

	
	
}
