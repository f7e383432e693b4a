/*
 * Shows a pull-to-refresh list whose first page is loaded on a background thread, then handed to
 * the main thread, where the data provider builds the adapter. setDataProvider must be called
 * before render, because every path reads dataProvider. render also registers this view as its own
 * refresh and load-more listener. A pull gesture waits 2000 ms on mHandler, then asks the provider
 * for newer or further data. It then schedules onLoad another 2000 ms later, which closes the
 * header or footer and stamps the refresh time.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.melleren.app.widgets.entities.ContentListEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ContentListDataProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentListView extends XListView  implements BaseView,XListView.IXListViewListener {

	private ContentListDataProvider dataProvider;  
	
	private Handler mHandler;

	/**
	 * Set and cleared inside the same main-thread runnable, so it only blocks a second request
	 * while the provider call is running.
	 */
	private boolean isLoading = false;
	
	public ContentListView(Context context) {
		super(context);
		mHandler = new Handler();
	}
	
	public ContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The defaults apply only when the layout XML leaves the attribute out: a transparent
		// cache colour hint (ARGB #00000000) and a white background.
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
		// Any provider of another type fails here with a ClassCastException.
		this.dataProvider = (ContentListDataProvider) provider;
	}
	
	@Override
	public void render() {
		// A listener set elsewhere is kept; this view only installs itself when none exists.
		if (this.getXListViewListener() == null) {
			this.setXListViewListener(this);  
		}
		this.setRefreshTime("刚刚");
		// Handler() binds to the calling thread's looper, so render must run on the main thread
		// for setAdapter to run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if (msg.obj != null) {
							ContentListEntity mEntity = (ContentListEntity) msg.obj;
							setAdapter(dataProvider.getCustomAdapter(mEntity));
						}
						break;
				}
			}

		};

		new Thread() {
			public void run() {
				// The switch ignores what = -1, so a missing provider leaves the list as it is; a
				// null entity is likewise skipped by the obj check.
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				}else{
					ContentListEntity mEntity = dataProvider.getInfoList();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					handler.sendMessage(msg);
				}			
			}
		}.start();
	}
	
	
	/**
	 * Both states are stopped because the same method closes either gesture; the label becomes the
	 * current time, e.g. "14:05:09".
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
				if(!isLoading){
					isLoading = true;
					// onLoad is queued 2000 ms after this point, so the indicator closes about 4
					// seconds after the pull.
					cancelProgress();
					dataProvider.getLatestInfoList();
					isLoading = false;
				}
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isLoading){
					isLoading = true;
					cancelProgress();
					dataProvider.getMoreInfoList();
					isLoading = false;
				}
			}
		}, 2000);
	}
	
	/**
	 * 取消刷新或者加载更多
	 */
	void cancelProgress() {
		// This is the only caller of onLoad in this class; both gesture handlers reach it through
		// here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

}
