/*
 * Data provider for a map list view. Besides the BMapManager and pop-view id, it keeps request
 * parameters, a title, the last MapListEntity and a tap listener for many-item overlays.
 * getContentData and getContentDataFromCached build each request from mParams and pass it to the
 * inherited loaders.
 */
package com.melleren.app.common.map.widgets.providers;

import com.baidu.mapapi.BMapManager;
import com.melleren.app.common.map.utils.MyManyItemizedOverlay;
import com.melleren.app.common.map.widgets.entities.MapListEntity;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.HashMap;
import java.util.Map;

public class MapListDataProvider extends BaseDataProvider<MapListEntity> {
	private BMapManager mBMapMan;
	private int mPopViewId;
	private Map<String, Object> mParams;
	
	private String MapListTitle;

	public String getMapListTitle() {
		return MapListTitle;
	}
	public void setMapListTitle(String mapListTitle) {
		MapListTitle = mapListTitle;
	}
	/**
	 * Leaves mBMapMan null, mPopViewId 0 and mParams null, so getContentData then sends an empty
	 * map.
	 */
	public MapListDataProvider(BaseView view) {
		super(view);			
		
	}
	
	public MapListDataProvider(BaseView view, BMapManager mBMapMan,
			int popViewId,Map<String, Object> params) {
		super(view);
		mParams = params;
		this.mBMapMan = mBMapMan;
		this.mPopViewId = popViewId;
	}

	private MapListEntity mapInfo;
	public MapListEntity getMapInfo() {
		return mapInfo;
	}
	public void setMapInfo(MapListEntity mapinfo) {
		this.mapInfo = mapinfo;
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

	 public Map<String, Object> getmParams() {
		return mParams;
	 }
	public void setmParams(Map<String, Object> mParams) {
		this.mParams = mParams;
	 }

	public MapListEntity getContentData() {			
		// Copies mParams into a fresh map, so entries the loader adds or removes never reach the
		// caller's map; a null or empty mParams gives an empty request.
		Map<String, Object> params = new HashMap<String, Object>();				
		if(mParams!=null &&mParams.size()>0){
			params.putAll(mParams);
		}					
		return getDataFromCachedOrServer(params);
	}

	public MapListEntity getContentDataFromCached() {			
		Map<String, Object> params = new HashMap<String, Object>();
		if(mParams!=null &&mParams.size()>0){
			params.putAll(mParams);
		}
		return getDataFromCached(params);
	}

	
	 /**
	  * Kept only so a view can fetch it through getOnTapListener.
	  */
	 private  MyManyItemizedOverlay.ManyOnTapListener mTapListener;
	
	public void setOnTapListener(MyManyItemizedOverlay.ManyOnTapListener listener) {
		mTapListener = listener;
	}
	 public MyManyItemizedOverlay.ManyOnTapListener getOnTapListener() {
		return mTapListener;
	}

	
}
