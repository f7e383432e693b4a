/*
 * Shows one page at a time from a FlingGalleryDataProvider, loading the data on a background
 * thread and then swapping pages on demand. setDataProvider must be called before render. moveNext
 * and movePrevious replace the single child with the provider's view for the new page.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melleren.app.widgets.entities.MixedEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.FlingGalleryDataProvider;

/**
 * 分页显示的滑动图库
 */
public class FlingGalleryView extends FrameLayout implements BaseView {

	private FlingGalleryDataProvider dataProvider;
	private int currentPage;

	public FlingGalleryView(Context context) {
		super(context);
	}

	public FlingGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		// Any other provider type makes this cast throw ClassCastException.
		this.dataProvider = (FlingGalleryDataProvider) dataProvider;
	}

	/**
	 * 后台取数据，再显示第一页
	 */
	@Override
	public void render() {
		// The Handler is bound to the calling thread's Looper, so render must run on such a
		// thread, and the loaded data is applied there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null result leaves the current view unchanged.
				if (msg.obj != null) {
					dataProvider.setAdapterData((MixedEntity) msg.obj);
					showPage(0);
				}
			}
		};
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(1, dataProvider.getData()));
			}
		}.start();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private void showPage(int page) {
		currentPage = page;
		removeAllViews();
		addView(dataProvider.getView(page, null, this));
	}

	public void moveNext() {
		// Stops at the last page; with 0 pages nothing moves.
		if (currentPage < dataProvider.getCount() - 1) {
			showPage(currentPage + 1);
		}
	}

	public void movePrevious() {
		if (currentPage > 0) {
			showPage(currentPage - 1);
		}
	}
}
