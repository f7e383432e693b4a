/*
 * A pull-to-refresh list of search results backed by a SearchNewsListDataProvider. render makes
 * this view its own refresh listener, fetches the first result page on a worker thread and, on the
 * main thread, sets the adapter that the provider builds from that page. Refresh and load-more
 * each post a task to mHandler with a 2000 ms delay; the task calls the provider, stops the header
 * and footer indicators and shows the current time. Without a provider set first, render shows
 * nothing.
 */
package com.melleren.app.theme.pocketenetwork.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.providers.SearchNewsListDataProvider;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.XListView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchNewsListView extends XListView implements BaseView, XListView.IXListViewListener{
	
	/**
	 * Only value 1 matters: then render clears the adapter data when the provider returns a null
	 * entity.
	 */
	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}



	private SearchNewsListDataProvider dataProvider;
	private Handler mHandler;
	
	/**
	 * Set just for the duration of a provider call in onRefresh or onLoadMore, so a task that sees
	 * it set skips its call.
	 */
	private boolean isLoading = false;
	
	private int listType = 2; // 初始化没有listView 从SearchListView 做个全局标记位 加以区分
	
	
	public SearchNewsListView(Context context) {
		super(context);
		mHandler = new Handler();
	}
	
	public SearchNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A transparent cache color hint and a white background are applied only when the layout
		// omits those attributes.
		if(attrs != null) {
			String cacheColorHint = attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android",
					"cacheColorHint");

			if(cacheColorHint == null) {
				this.setCacheColorHint(Color.parseColor("#00000000"));
			}
			
			String background = attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android",
					"background");
			
			if(background == null) {
				this.setBackgroundColor(Color.parseColor("#ffffffff"));
			}
		}
		
		// onRefresh and onLoadMore post to mHandler.
		mHandler = new Handler();
	}
	
	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		
		// The cast requires a SearchNewsListDataProvider and throws ClassCastException for any
		// other provider type.
		this.dataProvider = (SearchNewsListDataProvider) dataProvider;
	}

	public SearchNewsListDataProvider getDataProvider() {		
		return this.dataProvider;
	}
	
	@Override
	public void render() {
		// An existing listener is left in place; this view becomes the listener only when none is
		// set.
		if (getXListViewListener() == null) {
			setXListViewListener(this);
		}
		setRefreshTime("刚刚");
		 
		//通过handler更新UI
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The what -1 message, used when no provider is set, has no case, so it is
				// ignored.
				switch (msg.what) {
				case 1:					
					if (msg.obj != null) {
						SearchNewsListEntity entity = (SearchNewsListEntity) msg.obj;
						SearchNewsListView.this.setAdapter(dataProvider.getCustomAdapter(entity));
					} else {
						if (1 == listType) {
							dataProvider.setAdapterData(null);
							dataProvider.notifyAdapterDataChanged();
						}
					}
					break;
				}
			}
		};

		new Thread() {

			public void run() {
				if(SearchNewsListView.this.dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				} else {				
					// Unlike the company list, no cache time is set on the provider before this
					// first load.
					SearchNewsListEntity mEntity = SearchNewsListView.this.dataProvider.getInfoList();			
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	//设置列表控件是否 停止刷新
	private void onLoad() {
		stopRefresh();
		stopLoadMore();
		Date date = new Date();
		// For example, "09:30:15".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		String str = sdf.format(date);
		setRefreshTime(str);
	}
	
	@Override
	public void onRefresh() {
		// Runs on the thread that built mHandler, 2000 ms after the pull; the provider call
		// finishes before onLoad resets the indicators.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(false == isLoading) {
					isLoading = true;
					SearchNewsListView.this.dataProvider.getLatestInfoList();
					onLoad();
					isLoading = false;
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(false == isLoading) {
					isLoading = true;
					SearchNewsListView.this.dataProvider.getMoreInfoList();
					onLoad();
					isLoading = false;
				}
			}
		}, 2000);
	}
}
