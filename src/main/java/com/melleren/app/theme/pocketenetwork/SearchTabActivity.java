/*
 * Hosts the tabbed search screen. onCreate wires a TabHostView to a TabHostDataProvider named
 * "search_tab" and registers this activity as the tab listener. onCreateTag then turns each
 * channel into a tab that opens either the company list or the product list. The search button
 * does not search by itself: it broadcasts the keyword and the selected tab index for other
 * components to act on.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.melleren.app.widgets.TabHostView;
import com.melleren.app.widgets.entities.TabEntity;
import com.melleren.app.widgets.entities.TabHostEntity;
import com.melleren.app.widgets.providers.TabHostDataProvider;

public class SearchTabActivity extends Activity implements TabHostView.OnGenerateTabListener {
	private TabHostView thv = null;
	private TabHostDataProvider mProvider = null;
	private EditText editTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request windows has no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab_search);
		// get component
		thv = (TabHostView) findViewById(R.id.tabhost);
		// save state
		thv.setTabHostState(this, savedInstanceState);
		// set base provder
		mProvider = new TabHostDataProvider(thv, "search_tab");
		// set provder
		thv.setDataProvider(mProvider);
		// set the position of tab host
		thv.setTopTabHost();
		thv.setOnGenerateTabListener(this);
		thv.render();

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.head_Title);
		title.setText(R.string.search);
		editTxt = (EditText)findViewById(R.id.editTxt);
		
		final Button searchBtn = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止快速点击
				if (!Util.isFastDoubleClick()) {
					// The index of the selected tab and the keyword travel in the extras "curTab"
					// and "searchkey", so any receiver must read those exact names.
					int curTab = thv.getTabHost().getCurrentTab();
					String searchkey = editTxt.getText().toString();
					// getText().toString() yields an empty string for empty input, which falls
					// through to the toast asking for a keyword; whitespace-only input has length
					// above zero and is broadcast as is.
					if(searchkey != null && searchkey.length()>0)
					{
						Intent intent = new Intent("com.melleren.app.theme.Search_Changed");
			    		intent.putExtra("curTab", curTab);
			    		intent.putExtra("searchkey", searchkey);
			    		sendBroadcast(intent);
					}
					else
					{
						Toast.makeText(getApplication(), "请输入要搜索的关键字！", Toast.LENGTH_SHORT).show();
					}		
				}			
			}
		});
	}

	@Override
	public TabEntity onCreateTag(TabHostEntity.Entity channel) {
		// Copies id and title from the channel, then picks the target activity by the channel's
		// theme string.
		TabEntity tab = new TabEntity();
		tab.setId(channel.getId());
		tab.setTitle(channel.getTitle());

		// getTheme() must not be null here because equals is called on it; any theme other than
		// the two listed makes this method return null instead of a tab.
		if (channel.getTheme().equals("SearchCompany")) {
			Intent intent = new Intent(this, CompanyListActivity.class);
			// The company list gets extra "listType" = 1 and the product list gets
			// "productListType" = 2; the receiving activities define what these values select.
			intent.putExtra("listType", 1);
			tab.setIntent(intent);
		} else if (channel.getTheme().equals("SearchProduct")) {

			Intent intent = new Intent(getApplication(),
					ProductListActivity.class);
			intent.putExtra("productListType", 2);
			tab.setIntent(intent);

		} else {
			tab = null;
		}
		
		return tab;
	}
}
