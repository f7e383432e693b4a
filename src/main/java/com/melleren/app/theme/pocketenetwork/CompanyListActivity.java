/*
 * Shows a list of companies whose layout and loading depend on the "listType" intent extra. Types
 * 1 and 2 hide the header bar, and types 3 and 4 show a titled header with a More button. Type 1
 * loads nothing at start: it waits for a search broadcast and then reloads the list with the
 * keyword. Every other type loads at once with TypeId 14 and the "type" extra, and type 4 also
 * fills an image gallery. The `provider` and `listView` fields are shared by onCreate and the
 * broadcast receiver.
 */
package com.melleren.app.theme.pocketenetwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.app.theme.pocketenetwork.providers.CompanyListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.ImageGalleryDataProvider;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CompanyListActivity extends Activity {
	private CompanyListDataProvider provider;
	/**
	 * Read once in onCreate and never changed afterwards, so onDestroy can use it to tell whether
	 * the receiver was registered.
	 */
	private int listType = 1; // 1：全文检索
	private CompanyListView listView;
	/**
	 * Sent as the "DataValue" parameter for every list type except 1.
	 */
	private int type = 0;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_list);
		listType = getIntent().getIntExtra("listType", 1);
		type = getIntent().getIntExtra("type", 0);
		View linearLayout1 = findViewById(R.id.linearLayout1);
		// Only values 1 to 4 touch the header. Any other value leaves the header as the layout
		// defines it and binds no buttons.
		if (1 == listType || 2 == listType) {
			if (linearLayout1 != null) {
				// List types 1 and 2 show no header bar.
				linearLayout1.setVisibility(View.GONE);
			}
		} else if (3 == listType || 4 == listType) {
			Button leftBtn = (Button) findViewById(R.id.leftBtn);
			Button rightBtn = (Button) findViewById(R.id.rightBtn);
			rightBtn.setText(R.string.more);
			rightBtn.setBackgroundDrawable(null);
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyListActivity.this,
							MoreActivity.class);
					startActivity(intent);
				}
			});
			// Only type 4 gets a working back button, which finishes this screen; type 3 hides it.
			if (3 == listType) {
				leftBtn.setVisibility(View.GONE);
			} else {
				leftBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			TextView head_Title = (TextView) findViewById(R.id.head_Title);
			head_Title.setText(getIntent().getStringExtra("title"));

		}
		// The list view must exist before the provider is built, because the provider is
		// constructed with it.
		listView = (CompanyListView) findViewById(R.id.listView);
		listView.setListType(listType);
		provider = new CompanyListDataProvider(listView, null);
		// The provider takes seconds: 60 * 60 * 10 = 36,000 s.
		provider.setCacheTime(60 * 60 * 10);// 缓存十小时

		// Type 3 swaps in the recommend row layout. This is set before setDataProvider so the
		// first render uses it.
		if (3 == listType) {
			provider.setResourceLayoutId(R.layout.view_recommend_list_item);
		}

		listView.setDataProvider(provider);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are read back as gallery entities; positions with no item are ignored.
				ImageGalleryEntity.Entity item = (ImageGalleryEntity.Entity) listView
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(getApplication(),
							CompanyDetailActivity.class);
					intent.putExtra("companyId", item.getId());
					intent.putExtra("companyName", item.getTitle());
					startActivity(intent);
				}
			}

		});
		// The receiver is registered only after `provider` is assigned, so a broadcast can never
		// reach a null provider.
		if (1 == listType) {
			// 注册广播接收
			IntentFilter intentFilter = new IntentFilter(
					"com.melleren.app.theme.Search_Changed");
			registerReceiver(myBroadcastReceiver, intentFilter);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("TypeId", "14");
			params.put("DataValue", type);
			provider.setParams(params);
			provider.setAPIPath(getResources().getString(R.string.emo_serviceurl)
					+ "getlist.ashx?");
			listView.render();
			if (4 == listType) {
				loadGalleyCtrlAndData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This mirrors the registration condition, so unregisterReceiver is called only on a
		// registered receiver.
		if (1 == listType) {
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	// 加载轮播视图
	private void loadGalleyCtrlAndData() {
		// The local `provider` shadows the field, so the gallery keeps its own one-hour cache
		// apart from the list's ten hours.
		ImageGalleryView galleryView = (ImageGalleryView) findViewById(R.id.imgGalleryView);
		galleryView.setVisibility(View.VISIBLE);
		ImageGalleryDataProvider provider = new ImageGalleryDataProvider(
				galleryView, "");

		// The provider takes seconds: 60 * 60 = 3,600 s.
		provider.setCacheTime(60 * 60);// 缓存一小时
		provider.setAPIPath(getResources().getString(R.string.banner_list_url));
		provider.setGalleryItemClickListener(new ImageGalleryDataProvider.OnGalleryItemClickListener() {

			@Override
			public void onClick(View view, ImageGalleryEntity.Entity item, int position) {
				Intent intent = new Intent(getApplication(),
						CompanyDetailActivity.class);
				// Gallery clicks pass only the company id, while list clicks also pass
				// "companyName".
				intent.putExtra("companyId", item.getId());
				startActivity(intent);
			}
		});
		galleryView.setDataProvider(provider);
		galleryView.render();
	}

	// 定义广播接收
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int curTab = intent.getIntExtra("curTab", 0);
			// Broadcasts for any tab other than 0 are ignored.
			if (curTab == 0) {
				String searchkey = intent.getStringExtra("searchkey");
				Map<String, Object> params = new HashMap<String, Object>();
				// The whole parameter map is replaced, so TypeId 14 and any earlier keyword are
				// dropped.
				params.put("TypeId", "18");// 关键字查询标识
				params.put("DataValue", searchkey);
				provider.setParams(params);
				// The page is reset so a new keyword starts from the first page instead of
				// continuing the previous search.
				provider.setPageNumber(0);
				provider.setAPIPath(getResources().getString(R.string.emo_serviceurl)
						+ "getlist.ashx?");
				listView.render();
			}
		}

	};

}
