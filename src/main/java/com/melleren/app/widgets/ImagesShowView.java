/*
 * Runs an image slideshow on a CustomerGallery with a row of position dots. render inflates the
 * layout and fetches images on a background thread. On the main thread it sets the adapter, adds a
 * selection listener that has the provider rebind the shown view, builds the dots and starts
 * autoDisplay. autoDisplay's Timer task posts "selected position + 1" every 5000 ms to a
 * main-thread handler that wraps it and selects it. The task blocks while timeCondition is false.
 * A polling thread checks timeFlag every 1500 ms and wakes the task. Detaching stops both.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.ImagesShowEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ImagesShowDataProvider;

import java.util.Timer;
import java.util.TimerTask;

public class ImagesShowView extends FrameLayout implements BaseView{
	
	private ImagesShowDataProvider dataProvider;

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * volatile so the polling thread sees the main thread's detach.
	 */
	private volatile boolean isExit=false;
	
	private Timer autoGallery;
	
	private CustomerGallery gallery ;

	private TextView textView;
	
	private LinearLayout galleryPosition;
	
	/**
	 * Reset to true by the polling thread every cycle; if found false, that cycle sets
	 * timeCondition back to true.
	 */
	public boolean timeFlag = true;
	
	/**
	 * While false, the timer task waits instead of advancing the slide.
	 */
	public boolean timeCondition = true;
	
	public int imagesCount=0;
	
	public ImagesShowView(Context context) {
		super(context);
		this.mContext=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public ImagesShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * -1 means the built-in view_imagesshow layout is used.
	 */
	private int resourceLayoutId = -1;

	public void setResourceLayoutId(int resourceLayoutId) {
		this.resourceLayoutId = resourceLayoutId;
	}
	
	public int getResourceLayoutId() {
		return resourceLayoutId;
	}
	
	private void initView(){
		int layoutId=R.layout.view_imagesshow;
		if(this.getResourceLayoutId()!=-1){
			layoutId=this.getResourceLayoutId();
		}
		FrameLayout contentView = (FrameLayout) mInflater.inflate(layoutId, null);
		this.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		gallery = (CustomerGallery) contentView.findViewById(R.id.gallery_images);
		// Gives the gallery a reference back to this view.
		gallery.setView(this);
		textView = (TextView) contentView.findViewById(R.id.gallery_text);
		galleryPosition = (LinearLayout) contentView.findViewById(R.id.gallery_position);
	}
	
	public Gallery getGallery(){
		return this.gallery;
	}
	
	public TextView getCaption() {
		return this.textView;
	}
	
	public LinearLayout getGalleryPosition() {
		return this.galleryPosition;
	}
	
	
	private void createGalleryPostionImage(LinearLayout galleryPostion){
		// With zero or one image the row is left as it is and no dots are made.
		if(imagesCount <=  1){
			return ;
		}
		galleryPostion.removeAllViews();
		ImageView img;
		// Each dot is 20 x 20 px with 5 px right and 10 px bottom margins; the first dot starts as
		// current.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
		lp.setMargins(0, 0, 5, 10);
		for (int i = 0; i < imagesCount; i++) {
			img = new ImageView(mContext);
			if (i == 0) {
				img.setImageResource(R.drawable.point_cur);
			} else {
				img.setImageResource(R.drawable.point_nor);
			}
			img.setLayoutParams(lp);
			galleryPostion.addView(img);
		}
	}
	
	private void autoDisplay(Gallery mGallery){
		final Handler autoGalleryHandler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case 1:
						// Wraps the next position, e.g. 3 images and selected 2 give 3 % 3 = 0.
						int pos = message.getData().getInt("pos") % imagesCount;
						if(pos >= imagesCount){
							pos = 0;
						}
						mGallery.setSelection(pos);
						break;
					default:
						break;
				}
			}
		};
		
		// 再次 render 时停掉上一次的定时器
		if (autoGallery != null) {
			// Cancelling stops the old task's schedule before a new Timer replaces it.
			autoGallery.cancel();
		}
		autoGallery = new Timer();
		final TimerTask timerTask = new TimerTask() {
			int galleryposition = 0;
			@Override
			public void run() {
				// Locks the task itself, the same monitor the polling thread notifies.
				synchronized (this) {
					while(!timeCondition){
						try {
							Thread.sleep(100);
							// wait releases the lock until notifyAll, and the loop rechecks
							// timeCondition after waking.
							this.wait();
						} catch (InterruptedException e) {
							// Clears the interrupt flag so the loop keeps waiting.
							Thread.interrupted();
						}
					}
				}
				// Reads the current selection from the timer thread, so manual swipes set where
				// the next step starts.
				galleryposition = mGallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", galleryposition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			}
		};
		// The first advance comes after 5 s, then one every 5 s; cycle time is fixed here.
		autoGallery.schedule(timerTask,5000,5000);

		Thread timeThread = new Thread(){
			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} 
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Sets timeCondition and notifies under the task's monitor, matching the wait
					// above.
					synchronized(timerTask){
						if(!timeFlag){
							timeCondition = true;
							timerTask.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		}; 
		timeThread.start();
	}
	
	/**
	 * 视图移除时停止轮播的定时器和轮询线程
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The polling loop ends after its current 1500 ms sleep.
		isExit = true;
		if (autoGallery != null) {
			autoGallery.cancel();
		}
	}
	
	@Override
	public void setDataProvider(BaseDataProvider<?> provider){
		this.dataProvider = (ImagesShowDataProvider) provider;
	}
	
	@Override
	public void render() { 
		// Views are created before the fetch so gallery exists when the result arrives.
		initView();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if (msg.obj != null) {
							ImagesShowEntity mEntity = (ImagesShowEntity) msg.obj;
							imagesCount = mEntity.getDataSize();
							gallery.setAdapter(dataProvider.getCustomAdapter(mEntity));
							// 选中项变化时重新绑定它，标题和圆点跟随显示的图片
							gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									dataProvider.getView(position, view, parent);
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							createGalleryPostionImage(getGalleryPosition());
							// 没有图片时不轮播
							if (imagesCount > 0) {
								autoDisplay(gallery);
							}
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
					ImagesShowEntity mEntity = dataProvider.getImages();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					handler.sendMessage(msg);
				}			
			}
		}.start();
	}
}
