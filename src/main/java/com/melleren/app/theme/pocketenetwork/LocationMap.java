/*
 * Activity that shows either one place or a set of places on a map, chosen by the "isSelfAddr"
 * extra. Only one of the two map views is created, and onPause and onResume forward to whichever
 * exists. The single-place branch renders the serialized "MapEntity" extra through MapDetailView.
 * The list branch queries getlist.ashx with TypeId 17 and the "ids" extra, and a tapped marker
 * opens DetailActivity with that place's title, phone, address and coordinates.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.app.common.map.utils.MyManyItemizedOverlay;
import com.melleren.app.common.map.widgets.MapDetailView;
import com.melleren.app.common.map.widgets.MapListView;
import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.common.map.widgets.entities.MapListEntity;
import com.melleren.app.common.map.widgets.providers.MapDetailDataProvider;
import com.melleren.app.common.map.widgets.providers.MapListDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图显示公司地址或其代理商，点击代理商气泡打开详情
 */
public class LocationMap extends Activity {

	private MapDetailView detailView;
	private MapListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationmap);

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_Title)).setText(R.string.map);

		ViewGroup content = (ViewGroup) findViewById(R.id.mapcontent);
		// A missing extra counts as true, so the single-place view is the default.
		if (getIntent().getBooleanExtra("isSelfAddr", true)) {
			detailView = new MapDetailView(this);
			content.addView(detailView);
			// The provider is attached before render so that rendering has a source.
			detailView.setDataProvider(new MapDetailDataProvider(detailView, null, R.layout.view_custom_text));
			detailView.render((MapDetailEntity) getIntent().getSerializableExtra("MapEntity"));
		} else {
			listView = new MapListView(this);
			content.addView(listView);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("TypeId", "17");
			// A missing "ids" extra puts null into the request, which HttpUtils sends as the text
			// "null".
			params.put("DataValue", getIntent().getStringExtra("ids"));
			MapListDataProvider provider = new MapListDataProvider(listView, null, R.layout.view_custom_text, params);
			provider.setAPIPath(getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
			provider.setOnTapListener(new MyManyItemizedOverlay.ManyOnTapListener() {
				public void onTap(MapListEntity.Entity agent) {
					Intent intent = new Intent(LocationMap.this, DetailActivity.class);
					intent.putExtra("listType", 5);
					intent.putExtra("title", agent.getTitle());
					intent.putExtra("phone", agent.getPhone());
					intent.putExtra("address", agent.getAddress());
					// Double.valueOf throws NumberFormatException on empty or non-numeric
					// coordinates and NullPointerException on null.
					intent.putExtra("longitude", Double.valueOf(agent.getLongitude()));
					intent.putExtra("latitude", Double.valueOf(agent.getLatitude()));
					startActivity(intent);
				}
			});
			listView.setDataProvider(provider);
			listView.render();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onCreate sets exactly one of the two views, so listView is non-null whenever detailView
		// is null.
		if (detailView != null) {
			detailView.MapDetailonPause();
		} else {
			listView.MapListonPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (detailView != null) {
			detailView.MapDetailonResume();
		} else {
			listView.MapListonResume();
		}
	}
}
