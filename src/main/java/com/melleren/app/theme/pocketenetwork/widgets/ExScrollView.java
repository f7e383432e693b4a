/*
 * A ScrollView that reports changes of scroll direction to an optional listener. A change is
 * reported only when the offset moves by more than 30 pixels within one scroll event.
 * isPreUpScroll records the last direction reported, so each direction is reported once until the
 * scroll reverses.
 */
package com.melleren.app.theme.pocketenetwork.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class ExScrollView extends ScrollView {
	
	private OnScrollDirectionChangedListener scrollDirectChangedListener = null;
	
	private boolean isPreUpScroll = false;
	
    public ExScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	
		Log.e("ExScrollView e ", "new:" + t + " , old:" + oldt + " ");
    	// Events that start or end at offset 0, the very top, are skipped.
    	if(t > 0 && oldt > 0) {
    		int delta = t - oldt;
			// Example: oldt 100 and t 140 give a delta of 40, which reports false if the last
			// report was not this direction, then sets isPreUpScroll. Deltas between -30 and 30
			// report nothing.
			if(delta > 30 ) {
				// 向下
				if(false == isPreUpScroll && scrollDirectChangedListener != null) {
					
					scrollDirectChangedListener.OnScrollDirectionChanged(false);
					isPreUpScroll = true;
				}
			} else if (delta < -30 ) {
				// 向上
				if(true == isPreUpScroll && scrollDirectChangedListener != null) {
					
					scrollDirectChangedListener.OnScrollDirectionChanged(true);
					isPreUpScroll = false;
				}
			}
    	}
    }

	public OnScrollDirectionChangedListener getScrollDirectChangedListener() {
		return scrollDirectChangedListener;
	}

	public void setScrollDirectChangedListener(
			OnScrollDirectionChangedListener scrollDirectChangedListener) {
		this.scrollDirectChangedListener = scrollDirectChangedListener;
	}

	public interface OnScrollDirectionChangedListener {
		/**
		 * 滚动方向改变
		 * @param isPullDown true 则向下滑动；false 则向上滑动
		 */
		void OnScrollDirectionChanged(boolean isPullDown);
	}
}
