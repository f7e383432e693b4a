/*
 * Shows a vertical list of product titles for the ids in the "ids" extra; each row opens
 * DetailActivity with that product's description and image. onCreate sets up the header and the
 * listLinear container, then calls loadListData only when ids is non-empty. loadListData calls
 * getproductinfo.ashx, records each entity's about text, title and image in mapList, fills the
 * first row already in the layout, and inflates view_productlist_item for every later entity. Each
 * row carries its index as a tag, which its click handler uses to look up mapList.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.common.AppContext;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.GetTypeListDataProvider;
import com.melleren.app.theme.pocketenetwork.widgets.CompanyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品、服务列表（企业详情）
 */
public class ProductListInDetailActivity extends Activity {
	
	/**
	 * The application object cast to AppContext; here it serves only as the inflation context.
	 */
	private AppContext context;
	private LinearLayout listLinear = null;
	private String ids;
	/**
	 * Index-aligned with the row tags: index 0 is the row from the layout, and indexes 1 onward
	 * are the inflated rows in the order they were added.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist_indetail);

		context = (AppContext) getApplication();
		initView();
		
		ids = getIntent().getStringExtra("ids");
		// A null or empty id string shows a toast, and no request is made.
		if(ids != null && ids.length() > 0) {
			loadListData();
		}
		else {
			Toast.makeText(getApplication(), "列表为空！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 初始化界面控件 */
	private void initView() {
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductListInDetailActivity.this.finish();
			}
		});

		TextView titleTxt = (TextView) findViewById(R.id.head_Title);
		titleTxt.setText(R.string.product_list);
		
		listLinear = (LinearLayout) findViewById(R.id.listLinear);
	}
	
	/** 加载控件列表 */
	private void loadListData() {
		String loadUrl = this.getResources().getString(R.string.emo_serviceurl);
		loadUrl += "getproductinfo.ashx?";
		
		Map<String, Object> loadProductParams = new HashMap<String, Object>();
		loadProductParams.put("act", "list");
		// The id string is passed to the service unchanged.
		loadProductParams.put("ids", ids);
		loadProductParams.put("pagesize", "100");
		loadProductParams.put("pageno", "1");

		CompanyListView cmpView = new CompanyListView(getApplication());
		GetTypeListDataProvider provider = new GetTypeListDataProvider(cmpView, loadProductParams);
		provider.setAPIPath(loadUrl);
		
		// The parsed result is returned directly from this call; a null result leaves the layout
		// as inflated, with no message.
		SearchNewsListEntity cmpResults = provider.getInfoList();
		if(cmpResults != null) {
			List<SearchNewsListEntity.Entity> datalist = cmpResults.getData();
			int len = datalist.size();
			for(int i=0; i<len; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				SearchNewsListEntity.Entity entity = datalist.get(i);
				
				String about = entity.getAbout(); 
				map.put("about", about);
				String title = entity.getTitle();
				map.put("title", title);

				String image = entity.getAboutImg();
				map.put("aboutImg", image);
				
				mapList.add(map);
				
				// The first entity reuses the row already in the layout instead of inflating one.
				// With three entities, firstRelative gets tag 0, and two inflated rows get tags 1
				// and 2.
				if(i == 0)
				{
					TextView proTxtView = (TextView)findViewById(R.id.firstTxtView);
					proTxtView.setText(title);
					
					RelativeLayout firstRelative = (RelativeLayout)findViewById(R.id.firstRelative);
					// The tag holds a boxed Integer, which the click handler casts back to find
					// the row's map.
					firstRelative.setTag(i);
					firstRelative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							HashMap<String, Object> map = mapList.get(index);
							String content = (String)map.get("about");
							String aboutImg = (String)map.get("aboutImg");
							
							Intent intent = new Intent(ProductListInDetailActivity.this, DetailActivity.class);
							
							intent.putExtra("listType", 4);
							
							intent.putExtra("title", "产品详情");
							intent.putExtra("content", content);
							intent.putExtra("image", aboutImg);
							startActivity(intent);
						}
					});
				}
				else
				{
					// Inflating with a null parent ignores the item root's layout parameters, so
					// addView gives the row LinearLayout's default parameters.
					RelativeLayout view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.view_productlist_item, null);
					
					TextView itemTxtView = (TextView)view.findViewById(R.id.itemTxtView);
					itemTxtView.setText(title);
					
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							HashMap<String, Object> map = mapList.get(index);
							String content = (String)map.get("about");
							String aboutImg = (String)map.get("aboutImg");
							
							Intent intent = new Intent(ProductListInDetailActivity.this, DetailActivity.class);
							
							intent.putExtra("listType", 4);	//产品详情
							
							intent.putExtra("title", "产品详情");
							intent.putExtra("content", content);
							intent.putExtra("image", aboutImg);
							startActivity(intent);
						}
					});
					
					// Rows are appended in entity order, so child order in listLinear matches
					// mapList from index 1 onward.
					listLinear.addView(view);
				}
			}

			// Requests a redraw once all rows have been added.
			listLinear.invalidate();
		}
	}
}
