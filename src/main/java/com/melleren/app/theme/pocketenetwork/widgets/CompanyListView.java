/*
 * A pull-to-refresh list that shows company entries supplied by a CompanyListDataProvider. render
 * registers this view as its own refresh listener, loads the first page on a worker thread and, on
 * the main thread, installs the adapter the provider builds from the result. Pull-down and
 * load-more post a task to mHandler that runs 2000 ms later, asks the provider for newer or
 * further entries, then stops both indicators and stamps the refresh time. setDataProvider has to
 * be called before render, or render shows nothing.
 */
package com.melleren.app.theme.pocketenetwork.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.melleren.app.theme.pocketenetwork.R;
import com.melleren.app.theme.pocketenetwork.providers.CompanyListDataProvider;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.XListView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CompanyListView extends XListView implements BaseView, XListView.IXListViewListener{
	
	/**
	 * listType chooses what render does when the provider returns no entity: 1 clears the
	 * adapter's data, and any other value leaves the list as it is.
	 */
	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}



	private CompanyListDataProvider dataProvider;
	private Handler mHandler;
	
	/**
	 * Set while a refresh or load-more call to the provider runs and cleared afterwards, so a task
	 * that finds it set does nothing.
	 */
	private boolean isLoading = false;
	
	private int listType = 0; // 0 标识初始化 ListView; 1 标识切换 ListView
	
	
	public CompanyListView(Context context) {
		super(context);
		mHandler = new Handler();
	}
	
	public CompanyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Defaults are applied only when the layout XML does not set them: a transparent cache
		// color hint and a white background.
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
		
		// Any provider that is not a CompanyListDataProvider fails this cast with
		// ClassCastException.
		this.dataProvider = (CompanyListDataProvider) dataProvider;
	}

	public BaseDataProvider<?> getDataProvider() {		
		return this.dataProvider;
	}
	
	@Override
	public void render() {
		// A listener that was set before render is kept; this view is installed only when none is
		// present.
		if (getXListViewListener() == null) {
			setXListViewListener(this);
		}
		setRefreshTime("刚刚");
		 
		//通过handler更新UI
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The what -1 message, sent when there is no provider, matches no case and changes
				// nothing.
				switch (msg.what) {
				case 1:					
					if (msg.obj != null) {
						ImageGalleryEntity entity = (ImageGalleryEntity) msg.obj;
						CompanyListView.this.setAdapter(dataProvider.getCustomAdapter(entity));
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
				if(CompanyListView.this.dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				} else {
					//设置缓存时间
					CompanyListView.this.dataProvider.setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
					// The provider's first load runs on this worker thread, off the UI thread.
					ImageGalleryEntity mEntity = CompanyListView.this.dataProvider.getInfoList();			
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
		// The refresh time is shown as hours, minutes and seconds, for example "14:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		String str = sdf.format(date);
		setRefreshTime(str);
	}
	
	@Override
	public void onRefresh() {
		// The task runs 2000 ms later on the thread that created mHandler in the constructor; the
		// provider call and onLoad run in that order inside it.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(false == isLoading) {
					isLoading = true;
					CompanyListView.this.dataProvider.getLatestInfoList();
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
					CompanyListView.this.dataProvider.getMoreInfoList();
					onLoad();
					isLoading = false;
				}
			}
		}, 2000);
	}
}
