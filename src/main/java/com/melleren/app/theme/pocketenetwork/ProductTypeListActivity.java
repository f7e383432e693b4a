/*
 * Shows the product categories in a SearchNewsListView, loaded from getlist.ashx with TypeId 2 at
 * ten per page, each row drawn with view_producttype_list_item. Tapping a category opens
 * ProductListActivity in mode 0, passing the category id and title. The header's right button
 * opens SearchTabActivity, and the left button is hidden.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.app.common.AppContext;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业产品分类列表
 */
public class ProductTypeListActivity extends Activity {
	
	private AppContext context;
	
	private SearchNewsListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_type_list);

		context = (AppContext) getApplication();
		initView();

	}

	/** 初始化界面控件 */
	private void initView() {
		
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);

		Button rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), SearchTabActivity.class);
				startActivity(intent);
			}
		});

		TextView titleTxt = (TextView) findViewById(R.id.head_Title);
		// The "title" extra holds a string resource id, so it is read as an int and resolved by
		// setText(int).
		titleTxt.setText(getIntent().getIntExtra("title", 0));
		
		listView = (SearchNewsListView) findViewById(R.id.listView);
		
		// Must run after listView is found, because initList gives that view its provider.
		initList();
	}
	
	private void initList() {
		Map<String, Object> loadProductParams = new HashMap<String, Object>();
		loadProductParams.put("TypeId", 2);
		// Ten items per request; the list view asks the provider for further pages.
		loadProductParams.put("pagesize", 10);
		loadProductParams.put("pageno", 1);
		
		listView.setListType(2);
		
		SearchNewsListDataProvider provider = new SearchNewsListDataProvider(listView, loadProductParams);
		listView.setDataProvider(provider);
		// The row layout and URL are set on the provider before render starts the first load.
		provider.setResourceLayoutId(R.layout.view_producttype_list_item);
		provider.setAPIPath(this.getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
		
		listView.setOnItemClickListener(new ListOnItemClickListener());
		listView.render();
	}
	
	class ListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SearchNewsListEntity.Entity entity = (SearchNewsListEntity.Entity) listView.getItemAtPosition(position);
			if(entity != null) {
				Intent intent = new Intent(getApplication(), ProductListActivity.class);
				// Mode 0 makes ProductListActivity load by category, and it needs a productListId
				// above 0 or it shows a toast instead of loading.
				intent.putExtra("productListType", 0);
				
				intent.putExtra("productListId", entity.getId());
				
				intent.putExtra("title", entity.getTitle());
				startActivity(intent);
			}
		}

	}
}
