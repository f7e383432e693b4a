/*
 * Custom LinearLayout that shows a Baidu map at the device's position, marks that spot with a
 * check-in icon, and turns it into an address through reverse geocoding, shown in a read-only text
 * field. setDataProvider must be called before render, because render inflates the layout and
 * builds the map from the provider's BMapManager and layout id. Location fixes arrive in
 * MyLocationListenner. The first fix, or a press of the relocation button, calls updateLocation,
 * and the address comes back through MySearchListener. The coordinates and address are written
 * both to default SharedPreferences and to the MapOwnDataProvider, and the MapDetailon* methods
 * pass the host's lifecycle on to the map, the location client and the manager.
 */
package com.melleren.app.common.map.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.common.map.R;
import com.melleren.app.common.map.utils.MyOneItemizedOverlay;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.common.map.widgets.providers.MapOwnDataProvider;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

public class MapOwnView extends LinearLayout implements
		BaseView {
	BMapManager mBMapMan = null;
	MyLocationOverlay mLocationOverlay = null;
	public MKMapViewListener mMapListener = null;
	public MyLocationListenner mLocationListener = new MyLocationListenner();
	LocationData locData = null;
	/**
	 * Set to 1 by the first non-null fix, so only that fix moves the map by itself; later fixes
	 * just replace myLocation.
	 */
	int firstLocat = 0;
	private LinearLayout MapOwnlayout;
	MapView mMapView = null;

	// 定位相关
	LocationClient mLocClient;

	GeoPoint geoPoint;
	/**
	 * Last address from reverse geocoding; it is also used as the marker's snippet text.
	 */
	String myAddress;
	private com.melleren.app.common.map.widgets.providers.MapOwnDataProvider dataProvider;

	private Context mContext;
	private LayoutInflater mInflater;
	private View mPopView = null;

	/**
	 * Latest fix from the location client, or null until one arrives; the relocation button
	 * branches on this.
	 */
	private BDLocation myLocation;

	private MKSearch mMKSearch;

	MapDetailEntity.Entity mapInfo;

	private EditText txtAddress;

	/**
	 * The constructors only store the context and inflater; nothing is inflated or started until
	 * render.
	 */
	public MapOwnView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

	}
	public MapOwnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

	}

	/**
	 * Reads dataProvider straight away, so setDataProvider must have run first.
	 */
	private void initMapOwnView() {
		mBMapMan = dataProvider.getmBMapMan();

		int MapOwnlayoutId = R.layout.view_mapown;
		// A layout id of -1 from the provider means the default view_mapown layout is kept.
		if (dataProvider.getResourceLayoutId() != -1) {
			MapOwnlayoutId = dataProvider.getResourceLayoutId();
		}
		MapOwnlayout = (LinearLayout) mInflater.inflate(MapOwnlayoutId, null);
		this.addView(MapOwnlayout, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		txtAddress = (EditText)this.findViewById(R.id.et_mapown_editAddress);
        // The field is display-only: its text is set only from onGetAddrResult.
        txtAddress.setCursorVisible(false);//是否隐藏光标
        txtAddress.setFocusable(false); //让控件失去焦点
        txtAddress.setFocusableInTouchMode(false);  
        
		initMap();
		
		Button relocation=(Button) findViewById(R.id.btn_mapown_relocation);
		relocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no fix yet, a fix is requested; firstLocat is still 0 in that case, so the
				// listener draws the fix when it arrives. Otherwise the stored fix is drawn again.
				if(null==myLocation){
					mLocClient.requestLocation();
					Toast.makeText(mContext, R.string.mapownview_waiting, Toast.LENGTH_SHORT).show();
				}else{
					updateLocation(myLocation);
					Toast.makeText(mContext, R.string.mapownview_finish, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void initMap() {
		// 地图初始化
		mMapView = (MapView)this.findViewById(R.id.mapown_bmapsView);
		mMapView.setBuiltInZoomControls(true);
		// 地图点击事件处理
		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {

			}

			// 地图POI点击事件监听函数
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					Toast.makeText(mContext, title,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmapmap) {

			}

			@Override
			public void onMapAnimationFinish() {

			}
		};
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms; each one refreshes myLocation, but only the first moves
		// the map.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Starting zoom is 17; updateLocation later switches to 15.
		mMapView.getController().setZoom(17);
		mMapView.getController().enableClick(true);
		mMapView.regMapViewListener(mBMapMan, mMapListener);

		mLocationOverlay = new MyLocationOverlay(mMapView);
		locData = new LocationData();
		mLocationOverlay.setData(locData);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		mMapView.refresh();
		// 设置在线数据库搜索监听者
		mMKSearch = new MKSearch();
		// Reverse-geocode requests from updateLocation report back to this listener.
		mMKSearch.init(mBMapMan, new MySearchListener());
		
		
		SharedPreferences appSharePreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int userLatitude = appSharePreferences.getInt("OwnMapLat", 0);
		int userLongitude = appSharePreferences.getInt("OwnMapLon", 0);
		// The saved values are microdegrees, and both must be above 0. So the default 0 when
		// nothing is saved, or any negative (southern or western) coordinate, leaves the center
		// unchanged.
		if(userLatitude>0&&userLongitude >0){
			GeoPoint mypoint = new GeoPoint(userLatitude,userLongitude);
			mMapView.getController().setCenter(mypoint);
		}
	}

	private void updateLocation(BDLocation location) {
		if (location != null) {
			// Degrees become integer microdegrees, e.g. latitude 39.5 becomes 39500000; the int
			// cast truncates toward zero.
			geoPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));
			if (geoPoint != null) {
				// 移动到当前位置
				mMapView.getController().animateTo(geoPoint);
				mMapView.getController().setZoom(15);
				//start search address
				mMKSearch.reverseGeocode(geoPoint); // 更新地理位置				
				// 获取打卡图标图片
				Drawable itemImg = this.getResources().getDrawable(
						R.drawable.check_in_c);
				// 设置矩形区域
				itemImg.setBounds(0, 0, itemImg.getIntrinsicWidth(),
						itemImg.getIntrinsicHeight());
				// 生成OverlayItem
				OverlayItem item1 = new OverlayItem(geoPoint, "item1",myAddress);

				MyOneItemizedOverlay itemOverlay = new MyOneItemizedOverlay(
						itemImg, mContext, mMapView, null);
				// 清空旧的图标信息
				mMapView.getOverlays().clear();
				// 添加地图图标对象
				mMapView.getOverlays().add(itemOverlay);
				// 添加托管数据项
				itemOverlay.addItem(item1);
				
				mMapView.refresh();
				
				SharedPreferences appSharePreferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = appSharePreferences.edit();
				// Stores the same microdegree ints that initMap reads back to set the center on
				// the next render.
				editor.putInt("OwnMapLat", (int) (location.getLatitude()*1e6));
				editor.putInt("OwnMapLon", (int) (location.getLongitude()*1e6));
				editor.commit();
				
				// The provider gets plain decimal-degree strings, e.g. "39.5", not microdegrees.
				dataProvider.setMapLat(String.valueOf(location.getLatitude()));
				dataProvider.setMapLon(String.valueOf(location.getLongitude()));

			}
		}
	}

	/**
	 * Needs render to have run, since mMapView is used without a null check. Afterwards mBMapMan
	 * is null, so later pause and resume calls skip the manager.
	 */
	public void MapDetailonDestroy() {
		mMapView.destroy();
		if (mLocClient != null)
			mLocClient.stop();

		if (mBMapMan != null) {
			mBMapMan.stop();
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	/**
	 * The compass and the manager are touched only while mBMapMan is non-null, that is, before
	 * MapDetailonDestroy.
	 */
	public void MapDetailonPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mLocationOverlay.disableCompass(); // 关闭指南针
			mBMapMan.stop();
		}
	}

	public void MapDetailonResume() {
		mMapView.onResume();
		if (mBMapMan != null) {

			mLocationOverlay.enableCompass(); // 打开指南针
			mBMapMan.start();

		}
	}

	/**
	 * Logs the SDK's network and permission error codes to logcat.
	 */
	class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);

		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(mContext, "请输入正确的授权Key！", Toast.LENGTH_LONG)
						.show();

			}
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored and do not use up the first-fix flag.
			if (location != null) {
				myLocation = location;
				if (firstLocat == 0) {
					firstLocat =1;
					updateLocation(myLocation);

				}

			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		// Must be a MapOwnDataProvider; any other BaseDataProvider fails this cast with
		// ClassCastException.
		this.dataProvider = (MapOwnDataProvider) dataProvider;
	}

	@Override
	public void render() {
		// All view building happens here rather than in the constructors.
		initMapOwnView();
	}

	/**
	 * Only reverse-geocode results are handled; every other search callback does nothing.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res,
				int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// 更新地址显示			
			if (res != null) {
				// Null results are skipped, so the previous address stays in the field and the
				// provider.
				myAddress = res.strAddr;
				txtAddress.setText(myAddress);
				
				dataProvider.setMapAddress(myAddress);
			}
			

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

	}
}
