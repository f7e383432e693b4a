/*
 * Shows a three-column grid of products fetched from the getlist.ashx service, in one of three
 * modes chosen by the "productListType" extra: 0 lists one category by productListId, 1 lists the
 * ids in productListIds, 2 lists search results. Modes 0 and 1 load at once through initData and
 * loadDataToCtrl. Mode 2 waits until myBroadcastReceiver stores searchKey and calls
 * loadDataToCtrl. loadDataToCtrl fetches on a worker thread and posts the result to handler, which
 * rebuilds lstImageItem, binds a TypeListAdapter to mChannel and opens ProductDetailActivity on a
 * tap.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.theme.pocketenetwork.adapter.TypeListAdapter;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.GetTypeListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业产品列表：按分类显示
 */
public class ProductListActivity extends Activity {
	/**
	 * Must be bound before handler runs, because handler sets its adapter; modes 0 and 1 bind it
	 * in initData, mode 2 in onCreate.
	 */
	private GridView mChannel;
	
	/**
	 * One map per entity, in the order the service returned them; the grid click listener reads
	 * this list by position, so it must stay aligned with the adapter's data.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();	//list列表图片
	
	/**
	 * A value of 0, which is also the extra's default, makes loadDataToCtrl show a toast and send
	 * no request.
	 */
	private int productListId = 0;
	/**
	 * Sent unchanged as DataValue in mode 1; null or empty stops the load with a toast.
	 */
	private String productListIds = null;
	/**
	 * Values other than 0, 1 and 2 match no branch in onCreate, so no content view is set.
	 */
	private int productListType = 0;
	/**
	 * Only the broadcast receiver sets this, so in mode 2 nothing loads until the first search
	 * broadcast arrives.
	 */
	private String searchKey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The mode is read first because it picks both the layout and whether loading starts now
		// or waits for a broadcast.
		productListType = getIntent().getIntExtra("productListType", 0);
		if(productListType == 0) {	//企业发布的产品列表
			setContentView(R.layout.activity_product_list);
			
			productListId = getIntent().getIntExtra("productListId", 0);
			// Only mode 0 sets the header title and back button, and initView must run after
			// setContentView so its findViewById calls succeed.
			initView();
			initData();
		}
		else if(1 == productListType || 2 == productListType) {	//外展产品列表和搜索产品列表
			setContentView(R.layout.activity_product_exlist);
			
			productListIds = getIntent().getStringExtra("productListIds");
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			if(1 == productListType) {
				initData();
			}
			else if(2 == productListType) {
				// The grid is bound here instead of in initData because mode 2 starts with no data
				// to load.
				mChannel = (GridView) findViewById(R.id.main_channel);
		        mChannel.setSelector(new ColorDrawable(0));

				// Registered only in mode 2; onDestroy unregisters under the same test.
				IntentFilter intentFilter = new IntentFilter("com.melleren.app.theme.Search_Changed");  
				registerReceiver(myBroadcastReceiver, intentFilter);  
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 只有搜索列表注册了广播接收器
		if (2 == productListType) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, so this test must match the one in onCreate.
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		Button rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.head_Title);
		// ProductTypeListActivity puts the tapped category's title in this extra.
		title.setText(getIntent().getStringExtra("title"));

		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs where
	 * views may be changed. It takes the result posted by the worker thread in loadDataToCtrl and
	 * does not check msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A null result from the provider shows the failure toast and leaves the current grid
			// as it is.
			if(msg.obj != null) {
				HashMap<String, Object> map = null;	
				SearchNewsListEntity dataResults = (SearchNewsListEntity)msg.obj;
				if(dataResults != null) {
					// Clearing first makes each result replace the rows from the last search
					// instead of adding to them.
					lstImageItem.clear();
					for(SearchNewsListEntity.Entity entity: dataResults.getData()) {
						map = new HashMap<String, Object>();	
						
						map.put("id", entity.getId());
						map.put("type", entity.getType());
						
						String title = entity.getTitle();
						map.put("title", title);
						
						String simage = entity.getSimage();
						map.put("simage",  simage);
						
						String model = entity.getModel();
						map.put("model",  model);
						
						map.put("pid", entity.getPid());
						
						String ptitle = entity.getPtitle();
						map.put("ptitle",  ptitle);
						
						String pphone = entity.getPphone();
						map.put("pphone", pphone);
						
						lstImageItem.add(map);
					}
					
					// A new adapter and a new click listener are installed on every result.
					TypeListAdapter listAdapter = new TypeListAdapter(ProductListActivity.this, lstImageItem);
			        mChannel.setAdapter(listAdapter);
			        mChannel.setNumColumns(3);
	
			        mChannel.setOnItemClickListener(new AdapterView.OnItemClickListener()
			        {
			            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) 
			            {
			            	HashMap<String, Object> map = lstImageItem.get(position);
			            	
							// Values stored as objects are turned back into text and parsed; an id
							// stored as 42 becomes "42" and then 42.
							int id = Integer.valueOf(map.get("id").toString());
							
							String companyName = map.get("ptitle").toString();
							String pphone = map.get("pphone").toString();
							String productName = map.get("title").toString();
							String productUrl = map.get("simage").toString();
							int pid = Integer.valueOf(map.get("pid").toString());
			            	
			        		Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
			        		intent.putExtra("productName", productName);
			        		intent.putExtra("productId", id);	//产品ID
			        		intent.putExtra("companyId",pid);
			        		intent.putExtra("companyName", companyName);
			        		intent.putExtra("companyPhone", pphone);
			        		intent.putExtra("productUrl", productUrl);
			        		startActivity(intent);
			            }  
			        });

				}
			}
			else {
				Toast.makeText(getApplication(), "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加载产品列表数据到控件上
	 */
	private void loadDataToCtrl() {
		// The base address comes from a string resource; "getlist.ashx?" is appended before the
		// provider receives it.
		String loadUrl = this.getResources().getString(R.string.emo_serviceurl);
		loadUrl += "getlist.ashx?";

		Map<String, Object> loadProductParams = new HashMap<String, Object>();

		// Each mode checks its own input. An empty input shows a toast and returns before any
		// request or thread is started.
		if(productListType == 0) {
			if(productListId > 0) {
				loadProductParams.put("TypeId", "3");
				// The category id is sent as text, so productListId 7 becomes "7".
				loadProductParams.put("DataValue", "" + this.productListId);
			}
			else {
				Toast.makeText(getApplication(), "本类型暂时还没有上传相关产品！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else if(1 == productListType) {
			if(productListIds != null && productListIds.length() > 0) {
				loadProductParams.put("TypeId", "16");
				loadProductParams.put("DataValue", "" + this.productListIds);
			}
			else {
				Toast.makeText(getApplication(), "本公司暂时还没有上传相关产品！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else if(2 == productListType) {
			if(searchKey != null && searchKey.length() > 0) {
				loadProductParams.put("TypeId", "10");
				loadProductParams.put("DataValue", searchKey);
			}
			else {
				Toast.makeText(getApplication(), "您没有输入搜索关键字！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Only the first page of up to 100 items is requested, and no further pages are fetched.
		loadProductParams.put("pagesize", "100");
		loadProductParams.put("pageno", "1");

		// A new CompanyListView on the application context is passed to the provider's
		// constructor; it is not added to this screen's layout.
		CompanyListView productListView = new CompanyListView(getApplication());
		final GetTypeListDataProvider provider = new GetTypeListDataProvider(productListView, loadProductParams);
		provider.setAPIPath(loadUrl);
		
		// Each call starts its own thread. The views are changed only by handler, back on the main
		// thread.
		new Thread() {
			public void run() {
				SearchNewsListEntity dataResults = provider.getInfoList();

				Message msg = new Message();
				msg.what = 1;
				msg.obj = dataResults;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 初始化产品列表界面数据
	 */
	private void initData() {
		mChannel = (GridView) findViewById(R.id.main_channel);
        mChannel.setSelector(new ColorDrawable(0));
        
        // The grid is bound before loading so that handler has a target when the result arrives.
        loadDataToCtrl();
	}
	
	/**
	 * 搜索消息接收处理
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	// Only broadcasts with curTab 1 reload the grid. A missing extra defaults to 0 and is
        	// ignored.
        	int curTab = intent.getIntExtra("curTab", 0);
        	if(1 == curTab) {
        		searchKey = intent.getStringExtra("searchkey");
        		loadDataToCtrl();
        	}
        }  
    };
}
