/*
 * Shows a tabbed news list in which a RadioGroup selects the category. Each selection change
 * empties the current list, then rebuilds it with a new data provider whose DataValue is the
 * checked radio button's tag. The first load uses DataValue 0, regardless of any radio button. The
 * header hides both buttons and takes its title from an int extra, and tapping a row opens
 * WebDetailActivity with the row's id, title and date.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melleren.app.common.AppContext;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.SearchNewsListView;

import java.util.HashMap;
import java.util.Map;

public class InfosTabActivity extends Activity{

	private SearchNewsListView listView;
	private RadioGroup radioGrop = null;
	private AppContext context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infos_tab);
		context=(AppContext) getApplication();
		initHeader();
		
		listView=(SearchNewsListView) findViewById(R.id.listView);
		radioGrop =  (RadioGroup) findViewById(R.id.radioGrop);
		radioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 先清空列表
				SearchNewsListDataProvider listDataProvider = listView.getDataProvider();
				if(listDataProvider != null){
					listDataProvider.setAdapterData(null);
					listDataProvider.notifyAdapterDataChanged();
				}
				// 再调用服务接口，查询数据，填写至列表
				RadioButton tempButton = (RadioButton)InfosTabActivity.this.findViewById(checkedId);
				// The category comes from the checked button's tag parsed as an int, so a tag of
				// "5" gives initList(5) and DataValue 5. A missing tag throws NullPointerException
				// and a non-numeric one throws NumberFormatException.
				int typeId = Integer.parseInt(tempButton.getTag().toString());
				initList(typeId);
			}
		});
		// The initial load uses DataValue 0, set here rather than read from the radio group.
		initList(0);
	}
	
	private void initHeader(){
		Button btnLeft=(Button) findViewById(R.id.leftBtn);//头部返回按纽
		btnLeft.setVisibility(View.GONE);
		Button btnRight = (Button) findViewById(R.id.rightBtn);
		btnRight.setVisibility(View.GONE);
		TextView headTitle = (TextView) findViewById(R.id.head_Title);
		// getIntExtra means the title extra is read as a string resource id, with 0 passed to
		// setText when the extra is absent.
		headTitle.setText(getIntent().getIntExtra("title", 0));
	}
	
	/**
	 * Each call builds a new provider and listener and renders again. Only DataValue varies with
	 * the tab, while TypeId stays 1 and paging stays at the first page of 10.
	 */
	private void initList(int type){
		Map<String, Object> params = new HashMap<String, Object>();
		
        params.put("TypeId", 1);
		params.put("DataValue", type);		
		params.put("pagesize", 10);
		params.put("pageno", 1);
		listView.setListType(2);
		SearchNewsListDataProvider dataProvider = new SearchNewsListDataProvider(listView,params);
		listView.setDataProvider(dataProvider);
		dataProvider.setAPIPath(getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?");
		listView.setOnItemClickListener(new ListOnItemClickListener());
		listView.render();	
	}

	class ListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchNewsListEntity.Entity item=(SearchNewsListEntity.Entity) listView.getItemAtPosition(position);
			if(item!= null){
				Intent intent = new Intent(getApplication(),WebDetailActivity.class);
				intent.putExtra("productId",item.getId());
				intent.putExtra("title", getResources().getString(R.string.news_detail));
				intent.putExtra("newsTitle", item.getTitle());
				intent.putExtra("date", item.getDate());
				intent.putExtra("datatypeid",0);
				startActivity(intent);
			}
		}
		
	}
}
