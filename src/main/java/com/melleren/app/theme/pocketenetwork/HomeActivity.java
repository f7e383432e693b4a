/*
 * Builds the home screen: a title bar whose left and right buttons open MoreActivity and
 * SearchTabActivity, an image banner gallery and a news list. The gallery and the list each get a
 * data provider. onCreate inflates the layout, and initView stores the gallery and list views in
 * fields. Only then do initData and its tail call initList attach providers and click listeners to
 * those fields and call render. Taps on banners or list rows become Intents that carry the tapped
 * entity's fields as extras to the matching detail screen.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.ImageGalleryDataProvider;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends Activity{
	
	/**
	 * Assigned once in initView and read by initData and initList; both stay null until initView
	 * has run.
	 */
	private ImageGalleryView galleryView;
	private SearchNewsListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_home);
		// initView must come first, because initData and initList dereference galleryView and
		// listView, which it assigns.
		initView();
		initData();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		
		Button leftBtn = (Button)findViewById(R.id.leftBtn);
		Button rightBtn = (Button)findViewById(R.id.rightBtn);
		
		TextView titleView = (TextView)findViewById(R.id.head_Title);
		titleView.setText(R.string.air_electricity);
		
		this.galleryView = (ImageGalleryView)findViewById(R.id.imgGalleryView);
		this.listView = (SearchNewsListView)findViewById(R.id.listView);
		
		leftBtn.setBackgroundResource(R.drawable.all);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,MoreActivity.class);
				startActivity(intent);
			}
		});
		
		rightBtn.setBackgroundResource(R.drawable.search_icon);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,SearchTabActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化数据绑定
	 */
	private void initData(){
		ImageGalleryDataProvider galleryProvider = new ImageGalleryDataProvider(this.galleryView,"");		
		galleryProvider.setAPIPath(getResources().getString(R.string.banner_list_url));
		
		// The cache time is parsed from a string resource with Long.valueOf, so a non-numeric
		// value there throws NumberFormatException during onCreate.
		galleryProvider.setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
		
		
		galleryProvider.setGalleryItemClickListener(new ImageGalleryDataProvider.OnGalleryItemClickListener(){
			@Override
			public void onClick(View view,ImageGalleryEntity.Entity item, int position){
				if(item != null){
				String bannerType = item.getBannerType();
					// The banner type is compared case-insensitively against three literals to
					// pick the target screen. A null item, a null or empty type, or any other type
					// makes the tap do nothing.
					if(bannerType != null && bannerType.length() > 0){
						if(bannerType.equalsIgnoreCase("资讯")){
							Intent intent = new Intent(getApplication(),WebDetailActivity.class);
							intent.putExtra("productId",item.getId());
							intent.putExtra("datatypeid",0);
							intent.putExtra("title", getResources().getString(R.string.news_detail));
							intent.putExtra("newsTitle", item.getTitle());
							intent.putExtra("date", item.getDate());
							startActivity(intent);
							// Each branch returns right after starting its activity, so at most
							// one screen opens per tap.
							return;
						}
						else if(bannerType.equalsIgnoreCase("产品")){
							// Product banners forward getTitle, getId, getPid, getPtitle,
							// getPphone and getSimage under the product and company keys below.
							Intent intent = new Intent(getApplicationContext(),ProductDetailActivity.class);
							intent.putExtra("productName", item.getTitle());
							intent.putExtra("productId", item.getId());
							intent.putExtra("companyId", item.getPid());
							intent.putExtra("companyName", item.getPtitle());
							intent.putExtra("companyPhone", item.getPphone());
							intent.putExtra("productUrl", item.getSimage());
							startActivity(intent);
							return;
						}
						else if(bannerType.equalsIgnoreCase("公司")){
							// Company banners pass only the entity id, sent under the companyId
							// key.
							Intent intent = new Intent(getApplication(),CompanyDetailActivity.class);
							intent.putExtra("companyId",item.getId());
							startActivity(intent);
							return;
						}
					}
				}
			}
		});
		// Provider, API path, cache time and click listener are all set before render is called.
		this.galleryView.setDataProvider(galleryProvider);
		this.galleryView.render();
		
		
		initList();
	}
	
	/**查询列表数据绑定**/
	private void initList(){
		Map<String, Object> params = new HashMap<String, Object>();
		
        // Fixed query: TypeId 1, DataValue 10, first page of 10 rows. InfosTabActivity sends the
        // same keys, but with DataValue taken from the selected tab.
        params.put("TypeId", 1);
		params.put("DataValue", 10);		
		params.put("pagesize", 10);
		params.put("pageno", 1);
		this.listView.setListType(2);
		SearchNewsListDataProvider dataProvider = new SearchNewsListDataProvider(this.listView,params);
		this.listView.setDataProvider(dataProvider);
		// The path is the emo_serviceurl resource with getlist.ashx? appended. It is set after the
		// provider is attached to the view but before render at the end of this method.
		dataProvider.setAPIPath(getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is looked up from the list view by position and cast to the list entity;
				// a null item is ignored.
				SearchNewsListEntity.Entity item=(SearchNewsListEntity.Entity) listView.getItemAtPosition(position);
				if(item!= null){
					Intent intent = new Intent(getApplication(),WebDetailActivity.class);
					intent.putExtra("productId",item.getId());//ID
					// datatypeid is 0 here as in the banner branch for the first literal, so both
					// open WebDetailActivity with the same set of extras.
					intent.putExtra("datatypeid",0);
					intent.putExtra("title", getResources().getString(R.string.news_detail));
					intent.putExtra("newsTitle", item.getTitle());
					intent.putExtra("date", item.getDate());
					startActivity(intent);
				}
			}
			
		});
		this.listView.render();	
	}
}
