/*
 * Runs an auto-rotating image carousel on a Gallery with a row of indicator dots. render inflates
 * the layout and fetches gallery data on a background thread. On the main thread it then stores
 * the data, sets the adapter, builds the dots and starts the cycle timer. The timer thread
 * advances galleryPisition every cycleTime ms and posts it to autoGalleryHandler, which selects
 * that item. Every selection, from the timer or the user, maps the position back into the data
 * range, redraws the dots and restarts the timer. Clicks go to the provider's listener, and
 * detaching cancels the timer.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ImageGalleryDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageGalleryView extends FrameLayout implements BaseView{

	private ImageGalleryDataProvider dataProvider;
	/**
	 * 自动轮播间隔（毫秒）
	 */
	public int cycleTime = 5000;  
	/**
	 * 内部元素总数量
	 */
	public int imagesCount=0;
 
	private LayoutInflater mInflater;

	private Context mContext;

	private Timer cycleTimer;

	private Gallery gallery;

	private TextView tvCaption;

	private LinearLayout galleryPosition;

	/**
	 * Written by both the timer thread and the main-thread selection listener.
	 */
	private int galleryPisition = 0;
	
	private Handler autoGalleryHandler;  
	
	private List<ImageView> pointImages;  //原点组合
	
	public ImageGalleryView(Context context) {
		super(context);
		this.mContext=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public ImageGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * -1 means the built-in view_imagegallery layout is used.
	 */
	private int resourceLayoutId = -1;

	public void setResourceLayoutId(int resourceLayoutId) {
		this.resourceLayoutId = resourceLayoutId;
	}
	
	public int getResourceLayoutId() {
		return resourceLayoutId;
	}
	
	public Gallery getGallery(){
		return this.gallery;
	}
	
	public TextView getCaption() {
		return this.tvCaption;
	}
	
	public LinearLayout getGalleryPosition() {
		return this.galleryPosition;
	}
	
	public void setCycleTime(int time){
		cycleTime=time;
	}
	
	public int getCycleTime(){
		return cycleTime;
	}
	
	public int getGalleryPisition(){
		return this.galleryPisition;
	}

	/**
	 * 设置标示点
	 * 
	 * @param context
	 * @param viewContainer
	 * @param size
	 * @return List<ImageView>
	 */
	public List<ImageView> initPoint(Context context,ViewGroup viewContainer, int size) {		
		ImageView imageView;
		// Old dots are removed first so a repeated call does not stack rows.
		viewContainer.removeAllViews();
		LinearLayout.LayoutParams layoutParams;
		List<ImageView> pointImages = new ArrayList<ImageView>();
		// A single image (or zero) gets no dots and an empty list, which draw_Point then ignores.
		if (size == 1) {
		} else {
			for (int i = 0; i < size; i++) {
				//专门用它 ，实例化新的 ImageView
				imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.point_gray);
				layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				// The margins are in pixels, giving 20 px between neighbouring dots.
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				viewContainer.addView(imageView, layoutParams);
				pointImages.add(imageView);
			}
		}
		return pointImages;
	}
	
	
	/**
	 * 更新点轮动状态
	 * 
	 * @param pointImages
	 * @param selectIndex
	 */
	public void draw_Point(List<ImageView> pointImages, int selectIndex) {
		// Needs at least two dots, and selectIndex must be below their count.
		if (pointImages == null || pointImages.size() <= 1) {
			return;
		}
		for (int i = 0; i < pointImages.size(); i++) { 
				// The image drawn over the gray background from initPoint marks state; every dot
				// is reset before the selected one is lit.
				pointImages.get(i).setImageResource(R.drawable.point_gray);
		}
		ImageView imageView = pointImages.get(selectIndex);
		imageView.setImageResource(R.drawable.point);
	}
	
	public void imagesCycle(){
		// The daemon Timer does not keep the process alive; a cancelled Timer cannot be reused, so
		// each call makes a new one.
		cycleTimer = new Timer(true); 
		cycleTimer.schedule(new TimerTask() {
			@Override 
			public void run() {
				// Wraps at the end: with 3 images the sequence is 1, 2, 0, 1. With imagesCount 0,
				// 0 < -1 is false, so it stays 0.
				if (galleryPisition < imagesCount-1) {
					galleryPisition++;
				} else { 
					galleryPisition = 0;
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPisition);
				msg.setData(data);
				msg.what = 1;
				// The Timer runs on its own thread, so selection is handed to the main-thread
				// handler.
				autoGalleryHandler.sendMessage(msg);
			}
		}, getCycleTime(), getCycleTime()); 
	}
	
	private void initView(){
		int layoutId=R.layout.view_imagegallery;
		if(this.getResourceLayoutId()!=-1){
			layoutId=this.getResourceLayoutId();
		}
		// Inflating with a null root drops the root's layout params, so they are given explicitly
		// on addView.
		FrameLayout contentView = (FrameLayout) mInflater.inflate(layoutId, null);
		this.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		gallery = (Gallery) contentView.findViewById(R.id.gallery_images);
		tvCaption = (TextView) contentView.findViewById(R.id.gallery_text);
		galleryPosition = (LinearLayout) contentView.findViewById(R.id.gallery_position);
		// It must exist before imagesCycle runs, since the timer sends to it.
		autoGalleryHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						int pos = msg.getData().getInt("pos");
						gallery.setSelection(pos);
						break;
					default:
						break;
				}
			}
		};
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 计算实际位置
				int realPosition = position % dataProvider.getDataSize();
				galleryPisition = realPosition;
				ImageGalleryEntity.Entity mEntity= (ImageGalleryEntity.Entity) parent.getItemAtPosition(realPosition);
				if (getGalleryPosition() != null) {
					draw_Point(pointImages,galleryPisition); 
				}
				// 从新记时
				cycleTimer.cancel();
				imagesCycle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Clicks do nothing unless the provider supplies a listener.
				if (dataProvider.getGalleryItemClickListener() != null) {
					// 计算实际位置
					int realPosition = position % dataProvider.getDataSize();
					ImageGalleryEntity.Entity mEntity= (ImageGalleryEntity.Entity) gallery.getItemAtPosition(realPosition);
					dataProvider.getGalleryItemClickListener().onClick(v, mEntity, realPosition);
				}
			}
		});
	}
	
	/**
	 * 视图移除时停止轮播
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Also drops any selection message already queued.
		if (cycleTimer != null) {
			cycleTimer.cancel();
			autoGalleryHandler.removeMessages(1);
		}
	}
	
	@Override
	public void setDataProvider(BaseDataProvider<?> provider){
		this.dataProvider = (ImageGalleryDataProvider) provider;
	}
	

	@Override
	public void render() {
		// Views and handlers are set up before the fetch so that gallery exists when the result
		// arrives.
		initView();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if (msg.obj != null) {
							ImageGalleryEntity mEntity = (ImageGalleryEntity) msg.obj;
							// The entity is stored in the provider before the adapter is built
							// from it.
							dataProvider.setAdapterData(mEntity);
							
							imagesCount = mEntity.getDataSize();
							gallery.setAdapter(dataProvider.getCustomAdapter(mEntity));
							pointImages = initPoint(mContext,getGalleryPosition(), imagesCount);
							// The first dot is lit, matching galleryPisition's start at 0.
							draw_Point(pointImages, 0);
							imagesCycle();
						}
						break;
				}
			}

		};

		new Thread() {
			public void run() {
				// A null provider sends what = -1, which the switch ignores.
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					handler.sendMessage(msg);
				}else{
					ImageGalleryEntity mEntity = dataProvider.getGalleryData();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					handler.sendMessage(msg);
				}			
			}
		}.start();
	}
}
