/*
 * Fetches pages of SearchNewsListEntity data through BaseDataProvider, with a cache time read from
 * a string resource. Each of the three loads uses a custom data provider when one is set.
 * Otherwise it copies mParams into a new map and adds "pageno". getInfoList and getMoreInfoList go
 * through the cache, while getLatestInfoList calls getDataFromServer. All three return the entity
 * to the caller on the calling thread, and the caller handles adapter updates and threading.
 */
package com.melleren.app.theme.pocketenetwork.providers;

import com.melleren.app.theme.pocketenetwork.R;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.HashMap;
import java.util.Map;

public class GetTypeListDataProvider extends BaseDataProvider<SearchNewsListEntity> {


	/**
	 * Optional extra request parameters; null gives a request with only pageno.
	 */
	private Map<String, Object> mParams;

	public GetTypeListDataProvider(BaseView view) {
		super(view);
		// The cached_time string must parse as a long, or Long.valueOf throws
		// NumberFormatException during construction.
		setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
	}
	
	public GetTypeListDataProvider(BaseView view, Map<String, Object> params) {
		super(view);
		mParams = params;
		setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
	}
	
	/**
	 * Takes effect on the next load; the cache time set in the constructor is kept.
	 */
	public void setParams(Map<String, Object> params) {
		mParams = params;
	}
	
	public SearchNewsListEntity getInfoList() {
		SearchNewsListEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (SearchNewsListEntity) this.getCustomDataProvider().getNormalData();
		} else {
			// Copying into a new map keeps the pageno entry out of the caller's map.
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			
			params.put("pageno", getPageNumber(true));
			mEntity = this.getDataFromCachedOrServer(params);
		}
		return mEntity;
	}

	public SearchNewsListEntity getMoreInfoList() {
		SearchNewsListEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			// Page numbers for later loads come from getPageNumber(false), while the first and
			// latest loads use getPageNumber(true).
			mEntity = (SearchNewsListEntity) this.getCustomDataProvider().getMoreData(getPageNumber(false));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(false));
			
			mEntity = this.getDataFromCachedOrServer(params);
		}
		return mEntity;
	}

	public SearchNewsListEntity getLatestInfoList() {
		SearchNewsListEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (SearchNewsListEntity) this.getCustomDataProvider().getLatestData();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(true));
			
			 // This load skips the cache step used by the two methods above.
			 mEntity = this.getDataFromServer(params);
		}
		return mEntity;
	}

	
}
