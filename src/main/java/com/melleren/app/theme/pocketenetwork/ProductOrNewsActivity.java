/*
 * Shows either a news list or a product search list in one SearchNewsListView, chosen by the
 * "listType" extra (1 products, 2 news; 1 by default). In news mode, onCreate gives the
 * SearchNewsListDataProvider its params and URL and renders at once with paging off. In product
 * mode nothing loads until a search broadcast arrives; the receiver then swaps the params, resets
 * the page number, installs a binder that turns paging on or off from the result size, and
 * renders. ListOnItemClickListener opens DetailActivity with the whole entity for news, or
 * ProductDetailActivity with product fields.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;
import com.melleren.app.widgets.entities.BaseEntity;
import com.melleren.app.widgets.providers.EntityBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品和新闻列表
 */
public class ProductOrNewsActivity extends Activity {
	
	/**
	 * One provider serves the activity's whole life; each search changes its params instead of
	 * creating a new provider.
	 */
	private SearchNewsListDataProvider provider = null;
	private SearchNewsListView listView = null;
	private int listType = 1;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_news_list);

		listType = getIntent().getIntExtra("listType", 1);	//1:产品列表  2:新闻列表
		if(2 == listType) {
			// In news mode the "type" extra must be a numeric string such as "3", which is parsed
			// into the int sent as the news type.
			type = Integer.valueOf(getIntent().getStringExtra("type"));
		}
		listView = (SearchNewsListView) findViewById(R.id.listView);
		listView.setListType(listType);
		
		// Created without params; they are set before each render, here for news or in the
		// receiver for a search.
		provider = new SearchNewsListDataProvider(listView, null);
		listView.setDataProvider(provider);
		
		if(2 == listType) {
			Map<String, Object> loadNewsParams = new HashMap<String, Object>();
			loadNewsParams.put("act", "list");
			loadNewsParams.put("type", this.type);
			// News requests ask for one page of up to 100 items, and the pull-to-load footer is
			// turned off below.
			loadNewsParams.put("pagesize", 100);
			loadNewsParams.put("pageno", 1);
			
			provider.setParams(loadNewsParams);
			provider.setAPIPath(this.getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
			
			listView.setOnItemClickListener(new ListOnItemClickListener());

			listView.setPullLoadEnable(false);
			listView.setFooterDividersEnabled(false);
			
			listView.render();
		}
		else if(1 == listType) {
			// In product mode the list stays empty until a search broadcast arrives.
			IntentFilter intentFilter = new IntentFilter("com.melleren.app.theme.Search_Changed");  
			registerReceiver(myBroadcastReceiver, intentFilter);  
		}
	}
	
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    
	    if(1 == listType) {
	    	// Unregisters only in the mode that registered, since unregistering an unregistered
	    	// receiver throws.
	    	unregisterReceiver(myBroadcastReceiver);  
	    }
	}
	
	class ListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list returns the entity behind the tapped row; a null result means the tap does
			// nothing.
			SearchNewsListEntity.Entity entity = (SearchNewsListEntity.Entity) listView.getItemAtPosition(position);
			if(entity != null) {
				if(2 == listType) {	//新闻
					Intent intent = new Intent(getApplication(), DetailActivity.class);
					intent.putExtra("listType", 2);	//新闻详情
					Bundle mBundle = new Bundle();
					// The whole entity goes into the bundle under "DetailEntity", which
					// putSerializable allows only for a Serializable type.
					mBundle.putSerializable("DetailEntity", entity);
					intent.putExtras(mBundle);
					startActivity(intent);
		
				}
				else if(1 == listType) {	//产品
					Intent intent = new Intent(getApplication(), ProductDetailActivity.class);
		
					intent.putExtra("productName", entity.getTitle());
					intent.putExtra("productId", entity.getId());	//产品ID
					intent.putExtra("companyId",entity.getPid());
					intent.putExtra("companyName", entity.getPtitle());
					intent.putExtra("companyPhone", entity.getPphone());
					intent.putExtra("productUrl", entity.getSimage());
					startActivity(intent);
				}
			}
		}

	}
	
	
	/**
	 * 搜索消息接收处理
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	// Only broadcasts with curTab 1 start a search; a missing extra defaults to 0 and is
        	// ignored.
        	int curTab = intent.getIntExtra("curTab", 0);
        	if(1 == curTab) {
        		String searchkey = intent.getStringExtra("searchkey");
        		
        		Map<String, Object> searchParams = new HashMap<String, Object>();
        		// The new map replaces all earlier params, so no page size or page number is set
        		// here.
        		searchParams.put("TypeId", "10");
        		searchParams.put("DataValue", searchkey);
        		
        		provider.setParams(searchParams);
        		// Resetting the page number makes each new search start from the beginning instead
        		// of continuing the last one.
        		provider.setPageNumber(0);
        		provider.setAPIPath(ProductOrNewsActivity.this.getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
        		
        		listView.setOnItemClickListener(new ListOnItemClickListener());
        		
        		// Decides after each bind whether pull-to-load stays on. With 0 or 7 results,
        		// loading and footer dividers are turned off; with 10 or more, both are turned on.
        		provider.setEntityBinderListener(new EntityBinder() {
        			@Override
        			public void bind(BaseEntity entity) {
        				SearchNewsListEntity fEntity = (SearchNewsListEntity)entity;
        				if(fEntity != null) {
        					if(fEntity.getDataSize() == 0) {
        						listView.setPullLoadEnable(false);
        						listView.setFooterDividersEnabled(false);
        					}
        					else if(fEntity.getDataSize() < 10) {
        						listView.setPullLoadEnable(false);
        						listView.setFooterDividersEnabled(false);
        					} else {
        						listView.setPullLoadEnable(true);
        						listView.setFooterDividersEnabled(true);
        					}
        				}
        			}
        		});
        		
        		// Runs last, after params, URL, listener and binder are all in place.
        		listView.render();
        	}
        }  
    };
}
