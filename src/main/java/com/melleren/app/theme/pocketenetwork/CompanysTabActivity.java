/*
 * Builds a category tab bar above a company list. A worker thread fetches up to 100 categories
 * (TypeId 13, page 1) and passes the result to a main-thread Handler. The Handler adds an "All"
 * radio button and then one button per category, each tagged with its category id. Checking a
 * button clears the current rows and calls initInfoList with that tag. initInfoList attaches a
 * fresh list provider and renders it. The first load is triggered directly with id 0.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.common.AppContext;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.CompanyListDataProvider;
import com.melleren.app.theme.pocketenetwork.providers.GetTypeListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanysTabActivity extends Activity {
	private CompanyListView listView;
	private RadioGroup menuhost;
	/**
	 * The application, cast to AppContext, used only as the inflater context for the radio
	 * buttons.
	 */
	private AppContext context;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_tab);

		context = (AppContext) getApplication();
		initView();
		initCompanyTypeListData();

	}

	private void initView() {
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);
		Button rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								SearchTabActivity.class);
						startActivity(intent);
					}
				});

		TextView head = (TextView) findViewById(R.id.head_Title);
		// The "title" extra is read as an int and passed to setText(int), so it is treated as a
		// string resource id.
		head.setText(getIntent().getIntExtra("title", 0));
		menuhost = (RadioGroup) findViewById(R.id.radioGrop);
		listView = (CompanyListView) findViewById(R.id.listView);

	}

	/**
	 * 初始化业务字典列表
	 */
	private void initCompanyTypeListData() {
		String serverUrl = getResources().getString(
				R.string.emo_serviceurl)
				+ "getlist.ashx?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "13");
		params.put("pagesize", "100");
		params.put("pageno", "1");

		// The group is given id 200 and emptied before the buttons are rebuilt. Its buttons then
		// get ids 0 to len, which the listener looks up with findViewById.
		menuhost.setId(200);
		menuhost.removeAllViews();
		// This provider is used only for its synchronous getInfoList call on the worker thread
		// below.
		final GetTypeListDataProvider dataProvider = new GetTypeListDataProvider(
				listView, params);
		dataProvider.setAPIPath(serverUrl);
		// The Handler is created in onCreate on the main thread, so handleMessage runs where the
		// views may be changed.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						SearchNewsListEntity typeList = (SearchNewsListEntity) msg.obj;
						if (typeList != null) {
							List<SearchNewsListEntity.Entity> datalist = typeList
									.getData();
							int len = datalist.size();
							SearchNewsListEntity.Entity item;
							RadioButton allButton = (RadioButton) LayoutInflater
									.from(context).inflate(R.layout.menu_item,
											null);
							// "All" is checked before the listener is attached, so no callback
							// fires for it. That is why initInfoList(0) is called explicitly
							// afterwards.
							allButton.setId(0);
							allButton.setTag(0);
							allButton.setText("全部");
							allButton.setChecked(true);
							menuhost.addView(allButton);
							for (int i = 0; i < len; i++) {
								item = datalist.get(i);
								int id = item.getId();
								String title = item.getTitle();
								RadioButton typeButton = (RadioButton) LayoutInflater
										.from(context).inflate(
												R.layout.menu_item, null);
								typeButton.setText(title);
								typeButton.setTag(id);
								// Ids are positional: the third category (i = 2) gets id 3. The
								// server id lives in the tag and is read back in the listener.
								typeButton.setId(i + 1);
								menuhost.addView(typeButton);

							}
							menuhost
									.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												RadioGroup group, int checkedId) {
											// 当选择不同分类是，先将数据列表置空再加载
											CompanyListDataProvider dataProvider = (CompanyListDataProvider) listView
													.getDataProvider();
											if (dataProvider != null) {
												dataProvider
														.setAdapterData(null);
												dataProvider
														.notifyAdapterDataChanged();
											}
											RadioButton tempButton = (RadioButton) findViewById(checkedId);
											// The tags are Integers, so toString followed by
											// parseInt returns the category id, for example 0 for
											// "All".
											int typeId = Integer.parseInt(tempButton
													.getTag().toString());
											initInfoList(typeId);
										}
									});
							menuhost.invalidate();
							initInfoList(0);
						}
					} else {
						// This runs when getInfoList returned null.
						Toast.makeText(getApplication(), "获取数据失败！",
								Toast.LENGTH_SHORT).show();
					}
					break;

				}

			}

		};
		// The network fetch runs off the main thread. Its result, which may be null, is handed
		// back as message 1.
		new Thread() {

			public void run() {
				SearchNewsListEntity data = dataProvider.getInfoList();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * 初始化数据列表，typeId 为 0 时加载全部
	 */

	private void initInfoList(int typeId) {
		// The category id is passed on as the list view's list type.
		listView.setListType(typeId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "14");
		// Id 0 ("All") is sent as DataValue 10000. Any other category id, for example 5, is sent
		// unchanged as DataValue 5.
		if (typeId == 0) {
			params.put("DataValue", 10000);
		}else{
			params.put("DataValue", typeId);
		}
		// A new provider is built on each selection, with no cache time set, and it replaces the
		// previous one on the list view.
		CompanyListDataProvider provider = new CompanyListDataProvider(listView,
				params);
		provider.setAPIPath(getResources().getString(R.string.emo_serviceurl)
				+ "getlist.ashx?");
		listView.setDataProvider(provider);
		// The click listener is re-attached on every call. Each click opens the detail screen with
		// both the company name and id.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageGalleryEntity.Entity item = (ImageGalleryEntity.Entity) listView
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(getApplication(),
							CompanyDetailActivity.class);
					intent.putExtra("companyName", item.getTitle());
					intent.putExtra("companyId", item.getId());
					startActivity(intent);
				}

			}
		});

		listView.render(); // 加载数据
	}

}
