/*
 * A Gallery that reports touches to an attached ImagesShowView: a press clears its timeCondition
 * field, and a release or cancel clears its timeFlag field. With no view attached it acts as a
 * plain Gallery.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图片展示的图库：按住时暂停播放，松开后继续
 */
@SuppressWarnings("deprecation")
public class CustomerGallery extends Gallery {

	private ImagesShowView view;

	public CustomerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setView(ImagesShowView view) {
		this.view = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (view != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.timeCondition = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				view.timeFlag = false;
			}
		}
		// The event is passed on in every case, so normal scrolling still works.
		return super.onTouchEvent(event);
	}
}
