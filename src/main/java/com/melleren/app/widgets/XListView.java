/*
 * A list with a pull-down header that triggers refresh and a footer that triggers load-more, both
 * reported through IXListViewListener. onTouchEvent resizes the header while the list is at the
 * top, and on release decides whether to start a refresh. Load-more starts on a footer click or
 * when the user drags upward far enough past the end. The caller ends each phase with stopRefresh
 * or stopLoadMore, which clear the flags that block repeat callbacks.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.app.common.R;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * 下拉阻尼系数
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full measured height of the header. Dragging beyond it arms a refresh, and the header is
	 * held at this height while refreshing.
	 */
	private int headerHeight;
	private View footerContent;
	private TextView footerHint;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * Set to -1 when no gesture is in progress.
	 */
	private float lastY = -1;
	/**
	 * Total upward distance, in raw pixels, dragged while the last row is visible.
	 */
	private float pullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Measured without limits before it is added, so the full height is known even though the
		// visible height is then set to 0.
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerContent.getMeasuredHeight();
		setHeaderVisibleHeight(0);
		addHeaderView(header);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		setPullLoadEnable(true);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public IXListViewListener getXListViewListener() {
		return listener;
	}

	/**
	 * 是否启用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		// Acts only while refreshing, so extra calls do nothing.
		if (refreshing) {
			refreshing = false;
			headerHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		// Relies on layout params being present, which setHeaderVisibleHeight ensures during init.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		if (params == null) {
			// The inflated content may not have params yet, so a zero-height LinearLayout one is
			// created.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		}
		// Negative heights are clamped to 0.
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}

	private void startLoadMore() {
		// Needs the footer enabled, no load already running and a listener set.
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is showing, moves in either direction resize it, and the event is
			// consumed so the list does not scroll.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || dy > 0)) {
				// Damped by 1.8: a 90 px drag adds 50 px of header.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (dy / OFFSET_RADIO));
				if (!refreshing) {
					headerHint.setText(getHeaderVisibleHeight() > headerHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
			}
			break;
		default:
			lastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// A release beyond the full height starts one refresh. The header then stays at
				// headerHeight while refreshing, or collapses to 0.
				if (!refreshing && getHeaderVisibleHeight() > headerHeight && listener != null) {
					refreshing = true;
					headerHint.setText(R.string.xlistview_header_hint_loading);
					listener.onRefresh();
				}
				setHeaderVisibleHeight(refreshing ? headerHeight : 0);
				return true;
			}
			// Example: with a 60 px header, an 80 px upward drag at the end starts load-more on
			// release.
			if (pullUp > headerHeight) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调接口
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
