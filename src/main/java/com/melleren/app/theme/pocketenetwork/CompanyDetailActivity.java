/*
 * Shows one company's detail screen: a title from the intent, a back button and a tab host
 * configured with the "company_product_tab" provider. onCreate sets up the tab host and then
 * starts a background fetch of the company record; a Handler brings the result back to the UI
 * thread. There the first entity is kept in item, its image is shown, and only then is this
 * activity registered as the tab listener and the tab host rendered. onCreateTag turns each
 * channel into a tab intent, using item for the contact and product tabs.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.theme.pocketenetwork.providers.CompanyListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;
import com.melleren.app.widgets.TabHostView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.entities.TabEntity;
import com.melleren.app.widgets.entities.TabHostEntity;
import com.melleren.app.widgets.providers.TabHostDataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyDetailActivity extends Activity implements
		TabHostView.OnGenerateTabListener {
	private TabHostView thv = null;
	/**
	 * Falls back to 0 when the caller did not put a "companyId" int extra.
	 */
	private int companyId = 0;
	private String productListIds = null;
	private TabHostDataProvider mProvider;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		companyId = getIntent().getIntExtra("companyId", 0);
		initView();
		thv = (TabHostView) findViewById(R.id.tabhost);
		thv.setTabHostState(this, savedInstanceState);
		mProvider = new TabHostDataProvider(thv, "company_product_tab");
		thv.setDataProvider(mProvider);
		thv.setTopTabHost();
		getCompanyDetailData();

	}

	private void initView() {
		String companyName = getIntent().getStringExtra("companyName");

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		TextView title_Tv = (TextView) findViewById(R.id.head_Title);
		title_Tv.setText(companyName);

		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Stays null until the handler receives a non-empty result; onCreateTag reads it for the
	 * contact and product tabs.
	 */
	private ImageGalleryEntity.Entity item = null;

	private void getCompanyDetailData() {

		CompanyListView companyListView = new CompanyListView(this);
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("TypeId", "15");
		// The company id from the intent is what selects the record on the service; the request
		// goes to the configured service URL plus "getlist.ashx?".
		requestParams.put("DataValue", companyId);
		final CompanyListDataProvider provider = new CompanyListDataProvider(
				companyListView, requestParams);
		String serviceUrl = getResources().getString(R.string.emo_serviceurl);

		provider.setAPIPath(serviceUrl + "getlist.ashx" + "?");
		// A Handler created with no arguments binds to the looper of the thread that creates it,
		// here the UI thread, because this runs from onCreate; that lets handleMessage touch
		// views.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:
					// The failure toast appears only when the fetch returned null. An empty list
					// or a null first entity leaves the tabs unrendered and shows no message.
					if (msg.obj != null) {
						ImageGalleryEntity entitys = (ImageGalleryEntity) msg.obj;
						if (entitys != null) {
							List<ImageGalleryEntity.Entity> entlist = entitys
									.getData();
							if (entlist != null && entlist.size() > 0) {
								item = entlist.get(0);
								if (item != null) {
									if (item.getSimage() != null) {
										setImg(R.id.detailImgView,
												item.getSimage());
									}
									// This activity is registered as the listener only after item
									// is assigned, so onCreateTag can read the fetched entity when
									// it is called.
									thv.setOnGenerateTabListener(CompanyDetailActivity.this);
									thv.render();
								}
							}
						}
					} else {
						Toast.makeText(CompanyDetailActivity.this, "获取数据失败！",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}

		};

		// getInfoList runs off the UI thread; its result, possibly null, is posted as message 1
		// for the handler above.
		new Thread() {
			@Override
			public void run() {
				ImageGalleryEntity entitys = provider.getInfoList();
				Message message = new Message();
				message.what = 1;
				message.obj = entitys;
				handler.sendMessage(message);
			}
		}.start();

	}

	@Override
	public TabEntity onCreateTag(TabHostEntity.Entity channel) {
		TabEntity mChannel = new TabEntity();
		mChannel.setId(channel.getId());
		mChannel.setTitle(channel.getTitle());

		// Chooses the tab by its theme string. equals is called on getTheme(), so every channel
		// must carry a non-null theme.
		if (channel.getTheme().equals("ContactWayPage")) {
			Intent intent = new Intent(this,
					CompanyInfosBranchActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("ProductDetailEntity", item);
			intent.putExtras(mBundle);
			mChannel.setIntent(intent);
		} else if (channel.getTheme().equals("ProductCenterPage")) {
			Intent intent = new Intent(getApplication(),
					ProductListActivity.class);			
			intent.putExtra("productListType", 1);
			// The extra's type depends on item: an int 0 when item is null, otherwise whatever
			// getProductlist returns. ProductListActivity must cope with both.
			if (item == null) {
				intent.putExtra("productListIds", 0);

			} else {

				intent.putExtra("productListIds", item.getProductlist());
			}
			mChannel.setIntent(intent);
		} else if (channel.getTheme().equals("CompanyBriefPage")) {
			Intent intent = new Intent(this, WebDetailActivity.class);
			intent.putExtra("companyId", companyId);
			intent.putExtra("datatypeid", 3);
			mChannel.setIntent(intent);
		} else {
			// An unknown theme returns null instead of a TabEntity.
			mChannel = null;
		}

		return mChannel;

	}

	private void setImg(int imgCtrlid, String picUrl) {
		ImageView detailImgView = (ImageView) this.findViewById(imgCtrlid);
		BitmapManager bitmapManager = new BitmapManager();
		if (detailImgView != null) {
			if (picUrl != null && picUrl.toLowerCase().matches("https?://.*")) {
				if (picUrl.toLowerCase().endsWith("width=")) {
					picUrl += getWindowManager().getDefaultDisplay().getWidth();
				}
				Bitmap defaultMap = ImageUtils
						.drawableToBitmap(getResources().getDrawable(
								R.drawable.nopic));
				bitmapManager.loadBitmap(picUrl, detailImgView, defaultMap);
			} else {
				detailImgView.setVisibility(View.GONE);
			}
		}
	}

}
