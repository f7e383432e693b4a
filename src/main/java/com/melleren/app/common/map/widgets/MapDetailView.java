/*
 * Shows one location on a Baidu map inside a RelativeLayout. setDataProvider must be called before
 * render: render() inflates the layout, configures the map and its POI-click listener, and then
 * loads the entity on a worker thread. The worker hands results to a Handler, which stores the
 * entity in the provider, reads its coordinates and calls UpdateLocation to center the map on a
 * single marker. render(MapDetailEntity) takes the same path, but with a given entity and no
 * loading. The host forwards its lifecycle calls through the public methods; pause and resume also
 * stop and start the shared map manager.
 */
package com.melleren.app.common.map.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.common.map.R;
import com.melleren.app.common.map.utils.MyOneItemizedOverlay;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.common.map.widgets.providers.MapDetailDataProvider;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

public class MapDetailView extends RelativeLayout implements BaseView {

	private RelativeLayout MapDetaillayout;
	private int mPopViewId;
	private MapDetailDataProvider dataProvider;
	private MapDetailEntity.Entity mapInfo;
	private String myAddress, title;
	private double userLongitude = 0, userLatitude = 0;
	private LayoutInflater mInflater;
	private Context mContext;
	private TextView txtAddress;
	private RelativeLayout MapPopLayout;
	/**
	 * Obtained from the provider during render; pause stops it and resume starts it, when present.
	 */
	BMapManager mBMapMan = null;
	LocationClient mLocClient;
	MyLocationOverlay mLocationOverlay = null;
	public MKMapViewListener mMapListener = null;
	MapView mMapView = null;
	LocationData locData = null;
	int MapDetaillayoutId;

	public MapDetailView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MapDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 初始化地图
	private void initMapDetailView() {
		// 获取全局变量
		mBMapMan = dataProvider.getmBMapMan();

		// A provider value of -1 keeps the default layout; any other id replaces it and must still
		// contain the view ids looked up below.
		MapDetaillayoutId = R.layout.view_mapdetail;

		if (dataProvider.getResourceLayoutId() != -1) {
			MapDetaillayoutId = dataProvider.getResourceLayoutId();
		}

		MapDetaillayout = (RelativeLayout) mInflater.inflate(
				MapDetaillayoutId, null);
		this.addView(MapDetaillayout, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		txtAddress = (TextView) this.findViewById(R.id.mapdetail_address);
		// Alpha 100 of 255 gives a translucent black backing behind white text.
		txtAddress.setBackgroundColor(Color.argb(100, 0, 0, 0));
		txtAddress.setTextColor(Color.parseColor("#ffffff"));
		// Nothing in this class makes the address label visible again.
		txtAddress.setVisibility(View.GONE);

		// 地图初始化
		mMapView = (MapView) this.findViewById(R.id.mapdetail_bmapsView);

		// 去掉所有图标
		mMapView.getOverlays().clear();

		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);

		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				String title = "";
				if (mapPoiInfo != null) {
					title = mapPoiInfo.strText;
					Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
					// 没有设置弹出层时只提示名称
					if (MapPopLayout != null) {
						MapPopLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onMapAnimationFinish() {
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}
		};
		mMapView.getController().setZoom(5);
		mMapView.getController().enableClick(true);
		// The listener is registered with the shared manager, so POI clicks reach onClickMapPoi.
		mMapView.regMapViewListener(mBMapMan, mMapListener);
	}

	// 初始化数据
	private void initHandlerData() {
		// The Handler is bound to the looper of the thread that calls render, and the map updates
		// in handleMessage rely on that being the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Messages with what -1, sent when there is no provider or a fetch fails, are
				// ignored, and the map is left as it was.
				if (msg.what == 1 && msg.obj != null) {
					mapInfo = ((MapDetailEntity) msg.obj).getData();
					dataProvider.setMapInfo(mapInfo);

					// Strips width and height attributes from img tags, e.g. <img width=100
					// src=a.png> becomes <img src=a.png>; a null address throws here.
					myAddress = mapInfo
							.getAddress()
							.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*\\S+",
									"$1")
							.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*\\S+",
									"$1");
					userLongitude = mapInfo.getLongitude();
					userLatitude = mapInfo.getLatitude();
					UpdateLocation();
				}
			}
		};

		// A valid cached entity is posted first; when online and the cache is missing or expired,
		// a fresh copy is posted too, and UpdateLocation replaces the first one's overlay.
		new Thread() {
			@Override
			public void run() {
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				} else {
					MapDetailEntity mEntity = dataProvider
							.getContentDataFromCached();
					// Status "S" marks a usable entity; any other cached status is not shown.
					if (mEntity != null && mEntity.getStatus().equals("S")) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mEntity;
						handler.sendMessage(msg);
					}

					/** 网络连接 */
					if (dataProvider.isNetworkConnected()
							&& (mEntity == null || mEntity.getExpiry())) {
						mEntity = dataProvider.getContentData();
						// A failed fetch posts -1, which the handler ignores, so an already posted
						// cached entity stays on screen.
						if (mEntity == null || !mEntity.getStatus().equals("S")) {
							Message msg = new Message();
							msg.what = -1;
							msg.obj = null;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = mEntity;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}.start();
	}

	private void UpdateLocation() {

		// GeoPoint takes integer microdegrees, e.g. latitude 39.915 becomes 39915000; the cast
		// truncates anything finer.
		GeoPoint mypoint = new GeoPoint((int) (userLatitude * 1E6),
				(int) (userLongitude * 1E6));

		Drawable marker = getResources().getDrawable(R.drawable.check_in_c);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		MyOneItemizedOverlay itemOverlay = new MyOneItemizedOverlay(marker,
				mContext, mMapView, mapInfo);
		MapController mapCtrol = mMapView.getController();
		mapCtrol.setCenter(mypoint);
		// Clearing before adding leaves exactly one marker, so a second posted entity replaces the
		// first.
		mMapView.getOverlays().clear();

		OverlayItem item1 = new OverlayItem(mypoint, mapInfo.getTitle(),
				mapInfo.getAddress());

		item1.setMarker(marker);
		itemOverlay.addItem(item1);
		mMapView.getOverlays().add(itemOverlay);
		// Needed for the new overlay to be drawn.
		mMapView.refresh();
	}

	public void MapDetailonDestroy() {
		// mMapView is assigned in render, so these lifecycle methods require render to have run.
		mMapView.destroy();
	}

	public void MapDetailonPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
	}

	public void MapDetailonResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// The null check allows this to be called before render.
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (mMapView != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		// Throws ClassCastException unless given a MapDetailDataProvider; must be called before
		// either render.
		this.dataProvider = (MapDetailDataProvider) dataProvider;
	}

	@Override
	public void render() {

		// The view must come first because the data handler draws into mMapView.
		initMapDetailView();
		initHandlerData();
	}

	public void render(MapDetailEntity ent) {
		initMapDetailView();
		initDirectMapDetailView(ent);
	}

	private void initDirectMapDetailView(MapDetailEntity ent) {
		// No status check is made on the given entity, unlike the loading path.
		mapInfo = ent.getData();
		dataProvider.setMapInfo(mapInfo);

		myAddress = mapInfo
				.getAddress()
				.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*\\S+", "$1")
				.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*\\S+", "$1");
		userLongitude = mapInfo.getLongitude();
		userLatitude = mapInfo.getLatitude();
		UpdateLocation();
	}

	class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			// 300: 授权Key无效
			if (iError == 300) {
				// Shows a long toast asking for a correct authorization key.
				Toast.makeText(mContext, "请输入正确的授权Key！", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

}
