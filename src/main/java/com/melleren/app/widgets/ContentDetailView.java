/*
 * Shows one content item as a title, a cover image and an HTML body. render() inflates the layout,
 * then a worker thread loads the item from the provider's cache. When the network is up and the
 * cache is missing or expired, it also loads the item from the network, posting each result to a
 * Handler on the calling thread. Message 1 fills the title and web body and hides the loading
 * panel; message 2 carries a cover bitmap scaled to the display width. A cached copy can thus
 * appear first and then be replaced by fresh data.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.UIUtils;
import com.melleren.app.widgets.entities.ContentDetailEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ContentDetailDataProvider;

public class ContentDetailView extends LinearLayout implements BaseView {
	private Context mContext;
	private TextView mTitle;
	private ImageView mImage;
	private WebView mWebView;
	private RelativeLayout mLoading;
	private ContentDetailDataProvider dataProvider;
	/**
	 * Lets the placeholder cover be set only once. A later success message (cache, then network)
	 * then can't cover up a bitmap that message 2 has already set.
	 */
	private boolean imageLoaded = false;
	
	public ContentDetailView(Context context) {
		super(context);
		mContext = context;
	}

	public ContentDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}
	
	/**
	 * Requires setDataProvider first, since the provider's layout id is read here; -1 means use
	 * the default layout. Any of the four looked-up views may be absent from a custom layout,
	 * which is why each is null-checked later.
	 */
	private void initView () {
		int layout = R.layout.view_conent_detail;
		if (dataProvider.getResourceLayoutId() != -1)
			layout = dataProvider.getResourceLayoutId();
		
		LinearLayout layoutDetail = (LinearLayout) View.inflate(mContext, layout, null);
		
		addView(layoutDetail, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		mTitle = (TextView) findViewById(R.id.detail_title);
		mImage = (ImageView) findViewById(R.id.detail_img);
		mWebView = (WebView) findViewById(R.id.detail_webview);
		mLoading = (RelativeLayout) findViewById(R.id.page_loading);
	}
	
	public TextView getTitle() {
		return mTitle;
	}

	public ImageView getImageView() {
		return mImage;
	}
	
	public WebView getWebView() {
		return mWebView;
	}

	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		this.dataProvider = (ContentDetailDataProvider) dataProvider;
	}
	
	/**
	 * Rewrites characters by number alone: 12288 becomes 32, and each char above 65280 and below
	 * 65375 is lowered by 65248 (e.g. 65281 becomes 33). All other chars are kept, and a null
	 * input throws.
	 */
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
	        if (c[i] == 12288) {
	          c[i] = (char) 32;
	          continue;
	        }if (c[i] > 65280&& c[i] < 65375)
	           c[i] = (char) (c[i] - 65248);
	        }
		return new String(c);
	}
	
	public void render() {
		initView();
		
		if (mWebView != null) {
			// The loaded HTML runs with JavaScript off and with no zoom.
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setSupportZoom(false);         
			mWebView.getSettings().setBuiltInZoomControls(false);
		}

		if (mLoading != null)
			mLoading.setVisibility(View.VISIBLE);

		// Bound to the Looper of the thread calling render(), so every view update below runs
		// there. A -1 message matches no branch and leaves the loading panel visible.
		final Handler handler = new Handler () {
			@Override
			public void handleMessage (Message msg) {
				// 根据message将结果传导到view
				
				if (msg.what == 1) {
					if (msg.obj != null) {
						/* 为了能够在webview自适应屏幕大小，在显示webview前需要先用正则替换掉content中的width和height */
						
						ContentDetailEntity res = (ContentDetailEntity) msg.obj;
						ContentDetailEntity.Entity info = res.getData();
							
						// Strips width and height from img tags so the stylesheet's max-width
						// governs. For example, <img src=a.png width="600" height="400"> becomes
						// <img src=a.png> after both passes. Each pass removes the first such
						// attribute in each tag, with its value running up to the next space, > or
						// /.
						String data = info.getContent().replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>/]+", "$1");
						data=data.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>/]+", "$1");
						String webviewStyles = "";
						
						// A provider style replaces the built-in stylesheet entirely rather than
						// adding to it.
						if (dataProvider.getWebViewStyle() != null)
							webviewStyles = dataProvider.getWebViewStyle() + data;
						else 
							webviewStyles = "<style>* {font-size:20px;line-height:26px;} p {color:#333;} a {color:#3E62A6;} img {max-width:310px;} img.alignleft {float:left;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;} a.tag {font-size:15px;text-decoration:none;background-color:#bbd6f3;border-bottom:2px solid #3E6D8E;border-right:2px solid #7F9FB6;color:#284a7b;margin:2px 2px 2px 0;padding:2px 4px;white-space:nowrap;}</style>" + data;
						
						// Adds 80px of empty space after the body.
						webviewStyles = webviewStyles + "<div style='margin-bottom: 80px'/>";
						
						String detailTitle = info.getTitle();
						// The title is set only when non-empty, so an empty title keeps whatever
						// the layout already shows.
						if(mTitle != null && !detailTitle.equals("")) {
							
							mTitle.setText(detailTitle);
						}
						
						String detailPic = info.getTopPic();
						if(mImage != null && !detailPic.equals("")&&!imageLoaded) {
							 mImage.setImageResource(R.drawable.content_loading);
							 imageLoaded=true;
						}
						
						if (mWebView != null) {
							// The character rewrite covers the whole page, stylesheet included,
							// just before loading.
							webviewStyles=ToDBC(webviewStyles);
							mWebView.loadDataWithBaseURL(null, webviewStyles, "text/html", "utf-8", null);
							// The client is attached on every success message, so the newest
							// instance handles link clicks.
							mWebView.setWebViewClient(new WebViewClientContainer());
						}
						
						if (mLoading != null)
							mLoading.setVisibility(View.GONE);
					}
				} else if (msg.what == 2) { // 获取封面图成功之后的回调
					if (msg.obj != null && mImage != null) {
						// Scales both axes by displayWidth / bitmapWidth, so the cover fills the
						// width and keeps its aspect ratio. For example, a display width of 480
						// and a 240x160 bitmap give a scale of 2.0 and a 480x320 result.
						int width = dataProvider.getDisplay().getWidth(); 
						Bitmap mBitmap = (Bitmap) msg.obj;
						float imageW = mBitmap.getWidth();
						
						float  scaleWidth = ((float) width / imageW);
						
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleWidth);
						
						Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
						
						mImage.setImageBitmap(resizedBitmap);
					}
				}
			}
		};
		
		new Thread() {
			public void run () {
				if (dataProvider == null) {
					Message msg = new Message();
					
					msg.what = -1;
					msg.obj = null;
					
					handler.sendMessage(msg);
				} else {
					// Cache first: a cached item with status "S" is posted at once, followed by
					// its cover, which getImage fetches on this worker thread.
					ContentDetailEntity mEntity = dataProvider.getContentDataFromCached();
	                if (mEntity != null) {
	                	if(mEntity.getStatus().equals("S")){
	                		Message msg = new Message();
							
							msg.what = 1;
							msg.obj = mEntity;
							
							handler.sendMessage(msg);

		                	Bitmap img = dataProvider.getImage(mEntity);
		                	if (img != null) {
		                		/*
		                		 * 对于首页封面图片，需要跟主UI线程发送消息，以便加载封面图
		                		 */
		                		Message msg1 = new Message();
		                		msg1.what = 2;
		                		msg1.obj = img;
		                		
		                		handler.sendMessage(msg1);
		                	}
	                	}
	                }
	                
	                // 先从cache中拿数据，如果网络可用且cache没有或已过期，再从网络取数据更新
					if (dataProvider.isNetworkConnected() && (mEntity == null || mEntity.getExpiry())) {
						// The network result is posted the same way and overwrites what the cached
						// copy showed. A null result or a status other than "S" posts nothing.
						mEntity = dataProvider.getContentData();
						
						/*
						 * 异步拉取数据
						 */
		    			
		    			if (mEntity != null){
		    				if(mEntity.getStatus().equals("S")){ //成功
		    					Message msg = new Message();
								
								msg.what = 1;
								msg.obj = mEntity;
								
								handler.sendMessage(msg);
								
								Bitmap img = dataProvider.getImage(mEntity);
		                	if (img != null) {
		                		/*
		                		 * 对于首页封面图片，需要跟主UI线程发送消息，以便加载封面图
		                		 */
		                		Message msg1 = new Message();
		                		msg1.what = 2;
		                		msg1.obj = img;
		                		handler.sendMessage(msg1);
		                	}
		                	
		    				}
		    				
		    			}
					}
				}
			};
		}.start();
	}
	
	private class WebViewClientContainer extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // tel: links go to a confirmation dialog and are consumed by returning true. Any other
            // URL returns false, so the WebView loads it itself.
            if (url != null && url.startsWith("tel:")) {
                UIUtils.beforeCallTipdialog(getContext(), url);
                return true;
            }
            return false;
        }
        
        /**
         * The remaining callbacks are empty overrides that add no behaviour.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        }
        
    }
}
