package com.melleren.app.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * doing something when a button is clicked twice within the delay time
 * 
 * should override the method 'doOnDoubleClick'.
 * 
 * extends to customized needs
 * 
 */
public abstract class DoubleClick {
	private boolean willDo = false;
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			willDo = false;
		}
	};
	protected Context mContext;

	public DoubleClick(Context context) {
		mContext = context;
	}

	public void doDoubleClick(int delayTime, String warnningText) {
		if (willDo) {
			doOnDoubleClick();
		} else {
			// delayTime in milliseconds
			keepInDelayTime(delayTime);
			showMsgInToast(delayTime, warnningText);
		}
	}

	private final void keepInDelayTime(int delayTime) {
		willDo = true;
		// 主线程的消息队列计时，不再为每次点击新开线程
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(task, delayTime);
	}

	private void showMsgInToast(int delayTime, String warnningText) {
		if (warnningText != null) {
			Toast.makeText(mContext, warnningText, delayTime).show();
		}
	}

	protected abstract void doOnDoubleClick();

}
