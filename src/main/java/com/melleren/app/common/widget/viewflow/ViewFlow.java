/*
 * Pager that shows one adapter view at a time. setSelection removes the current child, asks the
 * adapter for a fresh view with convertView null, and notifies the indicator and then the
 * listener. Horizontal drags beyond the touch slop are taken from the children. On release, a drag
 * to the left moves to the next page and a drag to the right to the previous one, within the
 * adapter's range.
 */
package com.melleren.app.common.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 横向翻页视图，左右滑动切换并通知监听器和指示器
 */
public class ViewFlow extends FrameLayout {

	private Adapter adapter;
	private int currentPosition;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;
	private float downX;
	private final int touchSlop;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Platform touch slop separates taps from swipes.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		setSelection(position);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getSelectedItemPosition() {
		return currentPosition;
	}

	/**
	 * 显示指定位置的视图
	 */
	public void setSelection(int position) {
		removeAllViews();
		currentPosition = position;
		// With no adapter or a position past the end the flow stays empty, though the position is
		// still stored.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		View view = adapter.getView(position, null, this);
		addView(view);
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
		if (switchListener != null) {
			switchListener.onSwitched(view, position);
		}
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
		// Brings the new indicator up to date at once, passing a null view when the flow is empty.
		indicator.onSwitched(getChildCount() > 0 ? getChildAt(0) : null, currentPosition);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.switchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Intercepting only once the move exceeds the slop lets children keep their taps. After
		// that, onTouchEvent receives the rest of the gesture.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Also recorded here for gestures that reach this view directly, with no child to
			// intercept from.
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// A negative dx means the finger moved left. With slop 16, down at 300 and up at 200,
			// dx is -100, so the next page opens unless the current one is the last.
			if (dx < -touchSlop && adapter != null && currentPosition < adapter.getCount() - 1) {
				setSelection(currentPosition + 1);
			} else if (dx > touchSlop && currentPosition > 0) {
				setSelection(currentPosition - 1);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the gesture here until ACTION_UP arrives.
		return true;
	}
}
