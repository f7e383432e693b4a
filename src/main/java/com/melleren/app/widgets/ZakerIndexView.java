/*
 * A ViewFlow that loads channel data in render() on a background thread. On the calling thread's
 * handler it sets the provider's adapter. When an indicator container was given, it also draws one
 * dot per item and highlights the current position as the flow switches. isSetSwitch records
 * whether a caller installed their own switch listener; if so, render does not install the
 * dot-updating listener.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.app.common.R;
import com.melleren.app.common.widget.viewflow.ViewFlow;
import com.melleren.app.widgets.entities.ChannelEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ZakerIndexDataProvider;

import java.util.ArrayList;
import java.util.List;

public class ZakerIndexView extends ViewFlow implements BaseView  {
	private Context mContext;
	private ViewGroup viewContainer;
	/**
	 * Becomes true when a caller uses the one-argument setter; render's own install passes false
	 * and so keeps it false.
	 */
	private boolean isSetSwitch=false;
	private List<ImageView> pointImages;
	/**
	 * Must be set before render(); any other provider type fails the cast.
	 */
	private ZakerIndexDataProvider dataProvider;
	public ZakerIndexView(Context context) {
		super(context);
		mContext=context;
	}

	public ZakerIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		this.dataProvider = (ZakerIndexDataProvider) dataProvider;
	}
	@Override
	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		isSetSwitch=true;
		super.setOnViewSwitchListener(listener);
	}
	/**
	 * Lets render install its listener without marking one as caller-set, so a later render still
	 * installs it.
	 */
	public void setOnViewSwitchListener(ViewSwitchListener listener,boolean isSet) {
		isSetSwitch=isSet;
		super.setOnViewSwitchListener(listener);
	}
	public void setIndicator(ViewGroup viewContainer)
	{
		this.viewContainer=viewContainer;
	}
	/**
	 * Clears the container first. A count of 1 or 0 adds no dots and returns an empty list, so a
	 * single item shows no indicator. Each dot gets 10 px margins on both sides.
	 */
	public List<ImageView> initPoint(Context context,ViewGroup viewContainer,int count)
	{
		viewContainer.removeAllViews();
		List<ImageView> pointImages=new ArrayList<ImageView>();
		if(count!=1)
			for(int i=0;i<count;i++)
			{
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.point_gray);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				viewContainer.addView(imageView, layoutParams);
				pointImages.add(imageView);
			}
		return pointImages;
	}
	/**
	 * Lists of 0 or 1 dots are skipped. Otherwise every dot is reset to gray and only the one at
	 * index is marked, so with 3 dots and index 2 only the last is lit.
	 */
	public void draw_Point(List<ImageView> pointImages,int index){
		if(pointImages==null||pointImages.size()<=1)
			return;
		for (int i = 0; i < pointImages.size(); i++) {
			pointImages.get(i).setImageResource(R.drawable.point_gray);
		}
		pointImages.get(index).setImageResource(R.drawable.point);
	}
	
	@Override
	public void render() {
		// Only message 1 is handled; the -1 sent when there is no provider is ignored.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						ChannelEntity entity = (ChannelEntity) msg.obj;
						// initList runs once per provider; getIsInitData guards repeat renders
						// from loading the list again.
						if(!dataProvider.getIsInitData())
							dataProvider.initList(entity.getData());
						setAdapter(dataProvider.getCustomAdapter(entity));
						if (viewContainer != null) {
							// The dot count comes from the provider, not from the adapter.
							pointImages = initPoint(mContext, viewContainer,dataProvider.getCount());
							draw_Point(pointImages, 0);
							if(!isSetSwitch)
								setOnViewSwitchListener(
										new ViewFlow.ViewSwitchListener() {
											@Override
											public void onSwitched(View v, int position) {
												draw_Point(pointImages, position);
											}
								},isSetSwitch);
								
						}
					}
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				} else {
					ChannelEntity entity = dataProvider.getChannelData();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = entity;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
