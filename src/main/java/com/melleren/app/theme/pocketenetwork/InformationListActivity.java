/*
 * Shows a list screen titled from the launching Intent's title extra, with a back button that
 * finishes the activity, a banner gallery and a news list queried with type 3. Tapping a banner or
 * a list row opens DetailActivity. The tapped entity goes into a Bundle as a Serializable under
 * DetailEntity, alongside a listType extra.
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
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.ImageGalleryDataProvider;

import java.util.HashMap;
import java.util.Map;

public class InformationListActivity extends Activity {
	private SearchNewsListView listView;
	private AppContext context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_list);
		context=(AppContext) getApplication();
		initHeader();
		// listView must be assigned before initList, which dereferences it; the gallery view is
		// looked up locally in loadGalleyCtrlAndData instead.
		listView=(SearchNewsListView) findViewById(R.id.listView);
		loadGalleyCtrlAndData();
		initList(3);
	}
	 private void loadGalleyCtrlAndData() {
			ImageGalleryView galleyView = (ImageGalleryView) findViewById(R.id.imgGalleryView);
			// The gallery is made visible explicitly before its provider is attached and render is
			// called.
			galleyView.setVisibility(View.VISIBLE);

			ImageGalleryDataProvider galleryProvider = new ImageGalleryDataProvider(
					galleyView, "");
			// One hour; the provider takes seconds.
			galleryProvider.setCacheTime(3600L);
			galleryProvider.setAPIPath(getResources().getString(
					R.string.banner_list_url));
			galleryProvider
					.setGalleryItemClickListener(new ImageGalleryDataProvider.OnGalleryItemClickListener() {

						@Override
						public void onClick(View view, ImageGalleryEntity.Entity item, int position) {
							Intent intent = new Intent(getApplication(),
									DetailActivity.class);
							// For banners, listType is the entity's banner type String, while the
							// list-row listener puts the int 7 under the same key.
							intent.putExtra("listType", item.getBannerType());

							Bundle mBundle = new Bundle();
							// putSerializable takes a Serializable, so ImageGalleryEntity.Entity
							// has to implement it for this to compile.
							mBundle.putSerializable("DetailEntity", item);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					});
			galleyView.setDataProvider(galleryProvider);
			galleyView.render();
		}
	 
	private void initHeader(){
		Button btnLeft=(Button) findViewById(R.id.leftBtn);//头部返回按纽
		btnLeft.setOnClickListener(
        		new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}        			
				}
        );
		
		TextView headTitle = (TextView) findViewById(R.id.head_Title);
		// If the launching Intent carries no title string, getStringExtra returns null and the
		// TextView shows empty text.
		headTitle.setText(getIntent().getStringExtra("title"));
	}
	/**
	 * Builds a first-page query of 10 rows. For example, initList(3) sends act=list, type=3,
	 * pagesize=10 and pageno=1 to GetNews.ashx? under the emo_serviceurl resource.
	 */
	private void initList(int type){
		Map<String, Object> params = new HashMap<String, Object>();
		
        params.put("act", "list");
		params.put("type", type);		
		params.put("pagesize", 10);
		params.put("pageno", 1);
		listView.setListType(2);
		SearchNewsListDataProvider dataProvider = new SearchNewsListDataProvider(listView,params);
		listView.setDataProvider(dataProvider);
		dataProvider.setAPIPath(getResources().getString(R.string.emo_serviceurl) + "GetNews.ashx?");
		listView.setOnItemClickListener(new ListOnItemClickListener());
		listView.render();	
	}

	/**
	 * Inner class so it can read the outer listView; it finds the row by position through that
	 * field rather than through the parent argument.
	 */
	class ListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchNewsListEntity.Entity item=(SearchNewsListEntity.Entity) listView.getItemAtPosition(position);
			if(item!= null){
				Intent intent = new Intent(getApplication(),DetailActivity.class);
				// Every row passes the fixed int 7 as listType, whatever the row contains.
				intent.putExtra("listType",7);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("DetailEntity", item);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
		
	}
}
