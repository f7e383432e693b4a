/*
 * Displays a content item as a title, cover image, HTML body and an optional image gallery.
 * render() inflates the layout, then a worker thread reads the item from the provider's cache and,
 * when the network is up and the cache is missing or expired, from the network. Each result is
 * posted to a Handler on the calling thread. Message 1 fills the title and web body, message 2
 * carries the cover bitmap scaled to the display width, and message 3 carries a bitmap list. That
 * list is wrapped in a new ImagesShowDataProvider for the embedded ImagesShowView, which stays
 * hidden until message 3 arrives.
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
import com.melleren.app.widgets.entities.ImagesShowEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ContentDetailDataProvider;
import com.melleren.app.widgets.providers.ImagesShowDataProvider;

import java.util.ArrayList;
import java.util.List;

public class ContentDetailWithImagesView extends LinearLayout implements BaseView {
	private Context mContext;
	private TextView mTitle;
	private ImageView mImage;
	private ImagesShowView mGallery;
	private WebView mWebView;
	private RelativeLayout mLoading;
	private ContentDetailDataProvider dataProvider;
	/**
	 * Set by initView from whether the layout has a gallery view. The worker thread reads it to
	 * decide whether to fetch the picture list at all.
	 */
	private boolean hasGallery = false;
	/**
	 * -1 lets the gallery render with its own default layout; any other id is passed to the
	 * gallery before it renders.
	 */
	private int galleryResourceLayoutId = -1;
	public void setGalleryResourceLayoutId(int galleryResourceLayoutId) {
		this.galleryResourceLayoutId = galleryResourceLayoutId;
	}

	public int getGalleryResourceLayoutId() {
		return galleryResourceLayoutId;
	}
	
	public ContentDetailWithImagesView(Context context) {
		super(context);
		mContext = context;
	}
	
	public ContentDetailWithImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Needs the provider already set, because its layout id is read here (-1 keeps the default).
	 */
	private void initView () {
		int layout = R.layout.view_content_detail_with_images;
		
		if (dataProvider.getResourceLayoutId() != -1)
			layout = dataProvider.getResourceLayoutId();
		
		LinearLayout layoutDetail = (LinearLayout) View.inflate(mContext, layout, null);
		
		addView(layoutDetail, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		mTitle = (TextView) findViewById(R.id.detail_title);
		mImage = (ImageView) findViewById(R.id.detail_img);
		mGallery = (ImagesShowView) findViewById(R.id.gallery);
		mWebView = (WebView) findViewById(R.id.detail_webview);
		
		// A layout without R.id.gallery switches off all gallery work, including the list fetch in
		// the worker.
		hasGallery = mGallery != null;
		
		if (hasGallery) 
			mGallery.setVisibility(View.GONE);
		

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

	public void render() {
		initView();
		
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setSupportZoom(false);         
			mWebView.getSettings().setBuiltInZoomControls(false);
			// This default size applies only where the page's stylesheet sets no font size.
			mWebView.getSettings().setDefaultFontSize(15);
		}

		if (mLoading != null)
			mLoading.setVisibility(View.VISIBLE);

		// Created on the thread calling render(), so handleMessage and every view change in it run
		// on that thread's Looper.
		final Handler handler = new Handler () {
			@Override
			public void handleMessage (Message msg) {
				// 根据message将结果传导到view
				
				if (msg.what == 1) {
					if (msg.obj != null) {
						/* 为了能够在webview自适应屏幕大小，在显示webview前需要先用正则替换掉content中的width和height */
						
						ContentDetailEntity res = (ContentDetailEntity) msg.obj;
						ContentDetailEntity.Entity info = res.getData();
							
						// Removes the first width and then the first height attribute from each
						// img tag. For example, <img src=a.png width="600" height="400"> becomes
						// <img src=a.png>, which leaves sizing to the stylesheet's max-width.
						String data = info.getContent().replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>/]+", "$1");
						data=data.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>/]+", "$1");
						String webviewStyles = "";
						
						// A provider style replaces the built-in stylesheet rather than adding to
						// it. An 80px bottom spacer follows either way.
						if (dataProvider.getWebViewStyle() != null)
							webviewStyles = dataProvider.getWebViewStyle() + data;
						else 
							webviewStyles = "<style>* {font-size:20px;line-height:26px;} p {color:#333;} a {color:#3E62A6;} img {max-width:310px;} img.alignleft {float:left;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;} a.tag {font-size:15px;text-decoration:none;background-color:#bbd6f3;border-bottom:2px solid #3E6D8E;border-right:2px solid #7F9FB6;color:#284a7b;margin:2px 2px 2px 0;padding:2px 4px;white-space:nowrap;}</style>" + data;
						
						webviewStyles = webviewStyles + "<div style='margin-bottom: 80px'/>";
						
						String detailTitle = info.getTitle();
						if(mTitle != null && !detailTitle.equals("")) {
							
							mTitle.setText(detailTitle);
						}
						
						String detailPic = info.getTopPic();
						// There is no guard flag here, so each success message, cached or network,
						// puts the placeholder back. A cover message sent after it replaces the
						// placeholder again.
						if(mImage != null && !detailPic.equals("")) {
							 mImage.setImageResource(R.drawable.content_loading);
						}
						
						if (mWebView != null) {
							// The HTML is loaded with only the stripped sizes and the added style;
							// no character rewriting is applied.
							mWebView.loadDataWithBaseURL(null, webviewStyles, "text/html", "utf-8", null);
							mWebView.setWebViewClient(new WebViewClientContainer());
						}
					}
				} else if (msg.what == 2) { // 获取封面图成功之后的回调
					if (msg.obj != null) {
						if (mImage != null) {
								// Uniform scale of displayWidth / bitmapWidth. For example, a
								// display width of 480 and a 240x160 bitmap give a scale of 2.0
								// and a 480x320 cover.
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
				} else if (msg.what == 3) { // 相册图片获取成功的回调
					if (msg.obj != null && mGallery != null) {
						// Unchecked cast, matched by the worker, which sends only an
						// ArrayList<Bitmap> with what set to 3.
						ArrayList<Bitmap> topPics = (ArrayList<Bitmap>) msg.obj;
						
						if (topPics != null && topPics.size() > 0) {
							ImagesShowEntity imagesShowEntity = new ImagesShowEntity();
							List<ImagesShowEntity.Entity> entityDatas = new ArrayList<ImagesShowEntity.Entity>();
							
							// Ids run from 0 in list order. Caption and image string stay empty
							// because each entry already holds its bitmap.
							int id = 0;
							
							for (Bitmap img : topPics) {
								ImagesShowEntity.Entity entityData = imagesShowEntity.new Entity();
								
								entityData.setId(id++);
								
								entityData.setCaption("");
								entityData.setImage("");
								entityData.setImageBitmap(img);
								
								entityDatas.add(entityData);
							}
							
							imagesShowEntity.setData(entityDatas);
							
							// A new provider is built per message, so a second list (cache, then
							// network) replaces the first.
							BaseDataProvider<?> entityDataProvider = new ImagesShowDataProvider(mGallery, imagesShowEntity);
							
							mGallery.setDataProvider(entityDataProvider);
							
							mGallery.setVisibility(View.VISIBLE);
							
							// The custom layout id must be set before render() for the gallery to
							// use it.
							if (getGalleryResourceLayoutId() != -1)
								mGallery.setResourceLayoutId(getGalleryResourceLayoutId());
							
							mGallery.render();
						}
					}
				}
				
				// Runs after every message, including -1, 2 and 3, so whichever arrives first
				// hides the loading panel.
				if (mLoading != null)
					mLoading.setVisibility(View.GONE);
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
					// its cover and, when there is a gallery, its picture list.
					ContentDetailEntity mEntity = dataProvider.getContentDataFromCached();
					
	                if (mEntity != null) {
	                	if(mEntity.getStatus().equals("S")){
		                	Message msg = new Message();
							
							msg.what = 1;
							msg.obj = mEntity;
							
							handler.sendMessage(msg);
							
							sendCover(handler, mEntity);
							
							if (hasGallery) {
								// The list is fetched on the worker and posted only when it is
								// non-null and non-empty.
								ArrayList<Bitmap> topPics = dataProvider.getTopPicList(mEntity);
								
								if (topPics != null && topPics.size() > 0) {
									Message msg1 = new Message();
									msg1.what = 3;
									msg1.obj = topPics;
									
									handler.sendMessage(msg1);
								}
							}
	                	}


	                }
	                
	                // 先从cache中拿数据，如果网络可用且cache没有或已过期，再从网络取数据更新
					if (dataProvider.isNetworkConnected() && (mEntity == null || mEntity.getExpiry())) {
						// The network result follows the same steps and overwrites what the cached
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
									
									sendCover(handler, mEntity);
									
		    						if (hasGallery) {
		    							ArrayList<Bitmap> topPics = dataProvider.getTopPicList(mEntity);
		    							
		    							if (topPics != null && topPics.size() > 0) {
		    								Message msg1 = new Message();
		    								msg1.what = 3;
		    								msg1.obj = topPics;
		    								handler.sendMessage(msg1);
		    							}
		    						}
								
		    				}
		    				
		    			}
					}
				}
			};
		}.start();
	}
	
	/**
	 * 有封面图时取图并以消息 2 发给界面，替换占位图
	 */
	private void sendCover(Handler handler, ContentDetailEntity mEntity) {
		// Called only from the worker's run(), so getImage executes on the worker thread, not on
		// the Looper thread.
		Bitmap img = dataProvider.getImage(mEntity);
		if (img != null) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = img;
			handler.sendMessage(msg);
		}
	}
	
	private class WebViewClientContainer extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // tel: links go to a confirmation dialog and are consumed by returning true. Other
            // URLs return false, so the WebView loads them itself.
            if (url != null && url.startsWith("tel:")) {
                UIUtils.beforeCallTipdialog(getContext(), url);
                return true;
            }
            return false;
        }
        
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
