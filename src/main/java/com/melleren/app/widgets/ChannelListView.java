/*
 * A ListView filled from a channel provider: render() fetches the channel entity on a worker
 * thread and posts it to a Handler. That Handler sets the adapter the provider builds from the
 * entity. The provider must be set before render(). Without one, a -1 message is posted and the
 * list stays as it was.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melleren.app.widgets.entities.ChannelEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ChannelListDataProvider;

public class ChannelListView extends ListView implements BaseView {
	private ChannelListDataProvider dataProvider;
	
    /**
     * Used when inflating from XML. It applies defaults only for attributes the layout leaves out,
     * so a scrollbars or cacheColorHint value given in XML wins.
     */
    public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        if( attrs != null ) {
        	String scrollbars = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scrollbars");

        	if( scrollbars == null ) {
        		this.setVerticalScrollBarEnabled(true);
        	}
        	
        	String cacheColorHint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "cacheColorHint");
        	if( cacheColorHint == null ) {
        		// A zero-alpha ARGB value, which gives a fully transparent cache color hint.
        		this.setCacheColorHint(Color.parseColor("#00000000"));
        	}
        }
		
	}
    
	public ChannelListView(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.melleren.app.widgets.BaseView#setDataProvider(com.melleren.app.widgets.providers.BaseDataProvider)
	 */
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		// Any provider other than a ChannelListDataProvider fails here with a ClassCastException.
		this.dataProvider = (ChannelListDataProvider) dataProvider;
	}

	/* (non-Javadoc)
	 * @see com.melleren.app.widgets.BaseView#render()
	 */
	public void render() {
		/*
		 * 异步拉取数据
		 */
		final Handler handler = new Handler () {
			// The Handler is created inside render(), so it binds to the calling thread's Looper
			// and setAdapter runs there, not on the worker. render() must therefore be called from
			// a thread with a Looper, such as the UI thread.
			@Override
			public void handleMessage (Message msg) {
				
				// 根据message将结果传导到view
				switch (msg.what) {
					case 1: // success
						
						if (msg.obj != null) {
							ChannelEntity entity = (ChannelEntity) msg.obj;
						
							setAdapter(dataProvider.getCustomAdapter(entity));
						}
							
							
						break;
					// Posted when no provider is set; the list is left unchanged.
					case -1: // exception
						break;
					default:
						break;
				}
			}
		};
		
		new Thread () {
			public void run () {
				if (dataProvider == null) {
					Message msg = new Message();
					
					msg.what = -1;
					msg.obj = null;
					
					handler.sendMessage(msg);
				} else {
					// The fetch runs on this worker thread, away from the thread that called
					// render().
					ChannelEntity entity = dataProvider.getChannelData();
						
					Message msg = new Message();
					
					msg.what = 1;
					msg.obj = entity;
					
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
}
