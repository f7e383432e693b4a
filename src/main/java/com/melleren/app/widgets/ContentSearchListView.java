/*
 * Shows a search-result list with pull-to-refresh and load-more. The first page comes from a
 * background thread and is turned into an adapter by ContentSearchListDataProvider on the main
 * thread. setDataProvider must come before render. Each gesture waits 2000 ms on mHandler, calls
 * the provider and then closes the indicator in the same runnable. Unlike the plain content list,
 * it has no loading guard.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.melleren.app.widgets.entities.ContentSearchListEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ContentSearchListDataProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentSearchListView extends XListView implements BaseView,XListView.IXListViewListener {

	private ContentSearchListDataProvider dataProvider;  
	
	private Handler mHandler;
	
	public ContentSearchListView(Context context) {
		super(context);
		mHandler = new Handler();
	}
	
	public ContentSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When the XML omits them, the defaults are a transparent cache colour hint and a white
		// background.
		if (attrs != null) {
			String cacheColorHint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
					"cacheColorHint");
			if (cacheColorHint == null) {
				setCacheColorHint(Color.parseColor("#00000000"));
			}
			String background = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
			if (background == null) {
				setBackgroundColor(Color.parseColor("#ffffffff"));
			}
		} 
		mHandler = new Handler(); 
	}
	
	@Override
	public void setDataProvider(BaseDataProvider<?> provider) {
		// A provider of any other type throws ClassCastException.
		this.dataProvider = (ContentSearchListDataProvider) provider;
	}
	
	@Override
	public void render() {
		// Only installs itself when no listener was set elsewhere.
		if (this.getXListViewListener() == null) {
			this.setXListViewListener(this);  
		}
		this.setRefreshTime("刚刚");
		// Created on the calling thread's looper, so call render on the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if (msg.obj != null) {
							ContentSearchListEntity mEntity = (ContentSearchListEntity) msg.obj;
							setAdapter(dataProvider.getCustomAdapter(mEntity));
						}
						break;
				}
			}

		};

		new Thread() {
			public void run() {
				// A missing provider sends what = -1, which the switch ignores, leaving the list
				// empty.
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				}else{
					ContentSearchListEntity mEntity = dataProvider.getInfoList();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					handler.sendMessage(msg);
				}			
			}
		}.start();
	}
	
	
	/**
	 * Closes whichever indicator is open and shows the current time as HH:mm:ss.
	 */
	private void onLoad() {
		stopRefresh();
		stopLoadMore();
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",
				Locale.CHINA);
		String refreshTime = dateFormat.format(date);
		this.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onLoad runs right after the provider returns, so the indicator closes about 2
				// seconds after the gesture.
				dataProvider.getLatestInfoList();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same timing as refresh: a 2000 ms delay, then the provider call, then onLoad.
				dataProvider.getMoreInfoList();
				onLoad();
			}
		}, 2000);
	}

}
