/*
 * Shows a list of locations as markers on a Baidu map inside a RelativeLayout. setDataProvider
 * must be called before render(). render() inflates the layout, shows or hides the title label,
 * configures the map and its POI-click listener, and starts loading on a worker thread. A Handler
 * receives the cached or fetched list, stores it in the provider and calls UpdateLocation, which
 * rebuilds a MyManyItemizedOverlay with one marker per entity. Each marker is titled with its list
 * position, and the overlay uses that position to find the entity when a marker is tapped. Tap
 * results go to the provider's listener.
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melleren.app.common.map.R;
import com.melleren.app.common.map.utils.MyManyItemizedOverlay;
import com.melleren.app.common.map.widgets.entities.MapListEntity;
import com.melleren.app.common.map.widgets.providers.MapListDataProvider;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.List;

public class MapListView extends RelativeLayout implements BaseView {

	private RelativeLayout MapListlayout;
	private int mPopViewId;
	private MapListDataProvider dataProvider;
	List<MapListEntity.Entity> mapInfo;
	private LayoutInflater mInflater;
	private Context mContext;
	private TextView txtListContent;
	String myAddress;
	private RelativeLayout MapPopLayout;
	BMapManager mBMapMan = null;
	LocationClient mLocClient;
	MyLocationOverlay mLocationOverlay = null;
	public MKMapViewListener mMapListener = null;
	MapView mMapView = null;
	LocationData locData = null;
	int MapListlayoutId;
	private double userLongitude = 0, userLatitude = 0;

	public MapListView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 初始化地图
	private void initMapListView() {
		// 获取全局变量
		mBMapMan = dataProvider.getmBMapMan();

		MapListlayoutId = R.layout.view_maplist;

		// A provider value of -1 keeps the default layout; any other id must still contain
		// maplist_content and maplist_bmapsView.
		if (dataProvider.getResourceLayoutId() != -1) {
			MapListlayoutId = dataProvider.getResourceLayoutId();
		}

		MapListlayout = (RelativeLayout) mInflater
				.inflate(MapListlayoutId, null);
		this.addView(MapListlayout, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		txtListContent = (TextView) this.findViewById(R.id.maplist_content);
		// An empty provider title hides the label; otherwise it is shown in white on translucent
		// black, alpha 100 of 255.
		if (StringUtils.isEmpty(dataProvider.getMapListTitle())) {
			txtListContent.setVisibility(View.GONE);
		} else {
			txtListContent.setBackgroundColor(Color.argb(100, 0, 0, 0));
			txtListContent.setTextColor(Color.parseColor("#ffffff"));
			txtListContent.setText(dataProvider.getMapListTitle());
			txtListContent.setVisibility(View.VISIBLE);
		}
		// 地图初始化
		mMapView = (MapView) this.findViewById(R.id.maplist_bmapsView);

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
						// MapPopLayout is never assigned in this class, so only the toast appears
						// here.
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
		mMapView.getController().setZoom(6);
		mMapView.getController().enableClick(true);

		// Clears any overlays before data arrives, so nothing stale is drawn before UpdateLocation
		// adds its own.
		mMapView.getOverlays().clear();

		mMapView.regMapViewListener(mBMapMan, mMapListener);

		// Loading starts here, so render() needs only this one call, and loading begins only after
		// mMapView exists.
		initHandlerData();
	}

	// 初始化数据
	private void initHandlerData() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				MapListEntity entity = (MapListEntity) msg.obj;
				// Messages with what -1, sent when there is no provider or a fetch fails, are
				// ignored.
				if (msg.what == 1 && msg.obj != null) {
					mapInfo = entity.getData();
					// The provider gets the whole entity, not just its list.
					dataProvider.setMapInfo(entity);

					UpdateLocation();
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				} else {
					MapListEntity mEntity = dataProvider
							.getContentDataFromCached();
					// Status "S" marks a usable entity; when online and the cache is missing or
					// expired, a fresh copy follows and replaces it.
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
						// A failed fetch posts -1, so an already posted cached list stays on the
						// map.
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
		Drawable marker = getResources().getDrawable(R.drawable.check_in_c);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		MyManyItemizedOverlay itemOverlay = new MyManyItemizedOverlay(marker,
				mContext, mMapView, mapInfo, dataProvider.getOnTapListener());
		// Replaces any earlier overlay, so a second posted list fully replaces the first; items
		// added after this still show after refresh.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);

		// A null list leaves an empty overlay on the map.
		if (mapInfo != null) {
			for (int i = 0; i < mapInfo.size(); i++) {
				String lat = mapInfo.get(i).getLatitude();
				// Only one trailing comma is removed, e.g. "31.23," becomes "31.23"; other
				// non-numeric text makes Double.valueOf throw NumberFormatException.
				if (lat.endsWith(",")) {
					lat = lat.substring(0, lat.length() - 1);
				}
				String lon = mapInfo.get(i).getLongitude();
				if (lon.endsWith(",")) {
					lon = lon.substring(0, lon.length() - 1);
				}
				userLatitude = Double.valueOf(lat);
				userLongitude = Double.valueOf(lon);
				myAddress = mapInfo.get(i).getAddress();
				
				// Microdegrees as ints, e.g. 31.23 becomes 31230000.
				GeoPoint myPoint = new GeoPoint(
						(int) (userLatitude * 1E6),
						(int) (userLongitude * 1E6));
				if (i == 0) {
					// Only the first entity moves the map; the rest are just added as markers.
					mMapView.getController().animateTo(myPoint);
				}
				// The title is the list position, e.g. "0", "1", which the overlay parses back to
				// index mapInfo, so overlay items must stay in list order.
				OverlayItem item1 = new OverlayItem(myPoint, i + "",
						myAddress);
				itemOverlay.addItem(item1);
			}
		}

		mMapView.refresh();

	}

	public void initPopView() {

	}

	public void MapListonDestroy() {
		// mMapView is assigned in render, so these lifecycle methods require render to have run.
		mMapView.destroy();
	}

	public void MapListonPause() {
		// Unlike MapDetailView, pause and resume here do not stop or start mBMapMan.
		mMapView.onPause();
	}

	public void MapListonResume() {
		mMapView.onResume();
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
		// Throws ClassCastException unless given a MapListDataProvider; must be called before
		// render.
		this.dataProvider = (MapListDataProvider) dataProvider;
	}

	@Override
	public void render() {
		initMapListView();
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
