/*
 * Shows one product. The name, main image and company/phone bar come from the launching intent's
 * extras, while the HTML body is fetched by product id and rendered in a WebView. loadData looks
 * in a CacheUtil store first, keyed from the request URL and parameters, and posts to the server
 * only when that gives nothing, writing the result back to the cache. The bottom company bar
 * slides in or out as the ExScrollView reports scroll direction changes, and its two rows open the
 * company detail screen or a call prompt.
 */
package com.melleren.app.theme.pocketenetwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.melleren.app.theme.pocketenetwork.widgets.ExScrollView;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends Activity{

	private WebView htmlWebView = null;
	private CacheUtil cacheUtil = null; 	
	private int productId = 0;
	private int companyId = 0;
	private String phoneNum = null;
	private String companyName = null;
	private LinearLayout btmCompanyInfoLinearL= null;//底部控制区域
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// initTopView must run first, because it fills productId from the intent, and loadData
		// sends that value as DataValue.
		initTopView();
		initViewAndData();


	}
	private void initTopView() {
		/*顶头部和底部控制区域*/
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		Button rightBtn = (Button) findViewById(R.id.rightBtn);

		TextView title = (TextView) findViewById(R.id.head_Title);
		title.setText(this.getResources().getString(R.string.product_detail));
		btmCompanyInfoLinearL = (LinearLayout) findViewById(R.id.btmCompanyInfoLinearL);
		//左键“返回”事件处理{
		leftBtn.setBackgroundResource(R.drawable.return_back);
		//Button单击事件的实现
		leftBtn.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				finish();  //返回
			}
		}); 
		//}
		//右键“刷新”
		rightBtn.setText(R.string.refresh);
		rightBtn.setBackgroundResource(0);
		
		TextView productNameTxtView = (TextView) findViewById(R.id.productNameTxtView); 
		productNameTxtView.setText(this.getIntent().getStringExtra("productName"));//产品名
		String imgUrl = this.getIntent().getStringExtra("productUrl");//获取显示图片的连接地址
		if(imgUrl != null){
			setImg(R.id.mainImageView, imgUrl);
		}
		// A missing productId extra leaves 0, which is still sent as the request's DataValue.
		productId = this.getIntent().getIntExtra("productId",0);//产品Id
		
		//获取公司基本信息条数据
		phoneNum = this.getIntent().getStringExtra("companyPhone");
		companyName = this.getIntent().getStringExtra("companyName");
		companyId = this.getIntent().getIntExtra("companyId",0);
		ExScrollView mainScrollView = (ExScrollView) findViewById(R.id.mainScrollView);
		
		mainScrollView.setScrollDirectChangedListener(new ExScrollView.OnScrollDirectionChangedListener()
		{
			@Override
			public void OnScrollDirectionChanged(boolean isUpScroll)
			{
				ShowOrHideBtmCtrl(!isUpScroll);//主动向上滚动，则显示，向下滚动则隐藏
			}	
        });		TextView companyTxtView = (TextView) findViewById(R.id.companyTxtView);
        companyTxtView.setText("公司:"+companyName);
        TextView phoneTxtView = (TextView) findViewById(R.id.phoneTxtView);
        phoneTxtView.setText("电话:"+phoneNum);
		//公司信息条处理 相关事件的处理
		View companyRelativeL = findViewById(R.id.companyRelativeL);
		companyRelativeL.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// 跳转到公司详细页面
				if(companyId <= 0){
					Toast.makeText(getApplication(), "此产品的公司信息有问题！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent= new Intent(ProductDetailActivity.this,CompanyDetailActivity.class);
					intent.putExtra("companyId", companyId);
					intent.putExtra("companyName", companyName);
					ProductDetailActivity.this.startActivity(intent);
				}
			}
		});
		//公司电话条处理
		View phoneRelativeL = findViewById(R.id.phoneRelativeL);
		phoneRelativeL.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(phoneNum != null && phoneNum.length() > 0){
					// A non-empty number such as 12345 becomes the URL "tel:12345" and is handed
					// to Util.beforeCallTipdialog rather than dialed here; a null or empty number
					// shows a toast.
					String url = "tel:"+phoneNum;   
					Util.beforeCallTipdialog(ProductDetailActivity.this, url);
				}else{
					Toast.makeText(getApplication(), "对不起，电话为空，无法拨打！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 
	 * @param isNeedHideView 是否需要隐藏（否则显示）底部控制区域
	 */
	public void ShowOrHideBtmCtrl(boolean isNeedHideView)
	{
		// Visibility changes only in onAnimationEnd, so the bar stays visible while the hide
		// animation plays and becomes GONE only afterwards; a request that already matches the
		// current visibility does nothing.
		if(isNeedHideView)
		{
			//隐藏处理
			if(btmCompanyInfoLinearL.getVisibility()!=View.GONE)//如果没有隐藏
			{
				//创建一个缩放的动画效果
				ScaleAnimation anim = (ScaleAnimation) AnimationUtils.loadAnimation(getApplication(), R.anim.scalegone);
				btmCompanyInfoLinearL.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener(){

					public void onAnimationEnd(Animation animation) {
						btmCompanyInfoLinearL.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationStart(Animation animation) {}


				});

			}
		}
		else
		{
			//显示处理
			if(btmCompanyInfoLinearL.getVisibility()!=View.VISIBLE)//如果没有显示
			{
				//创建一个缩放的动画效果
				ScaleAnimation anim = (ScaleAnimation) AnimationUtils.loadAnimation(getApplication(), R.anim.scale);
				btmCompanyInfoLinearL.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener(){

					public void onAnimationEnd(Animation animation) {
						btmCompanyInfoLinearL.setVisibility(View.VISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationStart(Animation animation) {}


				});

			}
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initViewAndData(){
		htmlWebView = (WebView) findViewById(R.id.htmlWebView);
		WebSettings webSettings = htmlWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//启用JavaScriptEnabled
		htmlWebView.setWebViewClient(new WebViewClientDemo());//当需要从一个网页跳转到另一个网页时，目标网页仍然在当前WebView中显示，而不是打开系统浏览器。

		// The cache must exist before loadData runs, since loadData reads and writes through it.
		cacheUtil = new CacheUtil(this, this.getResources().getString(R.string.cached_folder)) ;
		loadData(false);//产品详细数据
	}
	/*
	 * 加载产品详细数据：非刷新时先读缓存，缓存为空再请求网络
	 */
	private void loadData(boolean isRefresh){
		Map<String, Object> params = new HashMap<String, Object>();
		// The request fixes TypeId and datatypeid and varies only by DataValue, so each product
		// gets its own cache key.
		params.put("TypeId", "12");
		params.put("datatypeid", "1");
		params.put("DataValue", productId);
		String data =  null;
		String serverUrl =  this.getResources().getString(R.string.emo_serviceurl)+"getlist.ashx?";
		// A refresh skips the cache read but still overwrites the entry after a successful post.
		if(isRefresh == false){
			data = getCacheData(serverUrl,params);
		}
		// An empty cached string counts as a miss, the same as null.
		if(data == null || data.length() <= 0){
			//无缓存数据，从网络获取
			try {
				data = HttpUtils.http_post((AppContext) getApplication() , serverUrl, params,null);
				if(data != null){//数据缓存
					cacheNetData(serverUrl,params,data);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), "请求失败！", Toast.LENGTH_SHORT).show();

			} catch (AppException e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), "请求失败！", Toast.LENGTH_SHORT).show();
			}

		}
		if(data != null){
			// The success toast appears for cached and network data alike.
			Toast.makeText(getApplication(), "获取数据成功！", Toast.LENGTH_SHORT).show();
			// With a null base URL, relative links in the returned HTML are not resolved against
			// the server address.
			htmlWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}
	private class WebViewClientDemo extends WebViewClient {
		// 当需要从一个网页跳转到另一个网页时，目标网页仍然在当前WebView中显示，而不是打开系统浏览器。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView that this client has handled the URL, after loading
			// it into the same view.
			view.loadUrl(url);
			return true;
		}

	}
	/**
	 * 处理带图片图片的
	 * @param imgCtrlid 图片控件ID
	 * @param picUrl 图片控件连接地址
	 */
	private void setImg(int imgCtrlid, String picUrl){
		ImageView detailImgView = (ImageView) findViewById(imgCtrlid);
		BitmapManager bitmapManager = new BitmapManager();
		//设置图片
		if(detailImgView != null){
			// Only http or https URLs, in any letter case, are loaded; anything else hides the
			// image view.
			if(picUrl != null && picUrl.toLowerCase().matches("https?://.*")){
				// A URL ending in "width=" gets the display width appended; for example,
				// ".../p.jpg?width=" on a 720-pixel-wide screen becomes ".../p.jpg?width=720".
				if(picUrl.toLowerCase().endsWith("width=")){//控制图片的大小，默认是屏幕的大小
					picUrl = picUrl+this.getWindowManager().getDefaultDisplay().getWidth();
				}
				// The nopic drawable is converted to a bitmap and passed to BitmapManager as the
				// default image.
				Bitmap defaultMap = ImageUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.nopic));
				bitmapManager.loadBitmap(picUrl, detailImgView, defaultMap);
			}else{
				detailImgView.setVisibility(View.GONE);
			}
		}
	}
	private String getCacheData(String serverUrl, Map<String,Object> params){
		String key = Util.createCacheKey(serverUrl, params);
		// cached_time is a string resource parsed with Integer.valueOf, so a non-numeric value
		// throws NumberFormatException; the number goes to cacheUtil.get together with the key.
		int cacheTime = Integer.valueOf(this.getResources().getString(R.string.cached_time));
		Object obj = cacheUtil.get(key, cacheTime);
		// Whatever object the cache returns is turned into text with toString, and a miss gives
		// null.
		return (obj == null) ? null : obj.toString();
	}
	private void cacheNetData(String serverUrl, Map<String,Object> params, String content){
		// The key comes from the same Util.createCacheKey call as in getCacheData, so the next
		// non-refresh load with the same URL and parameters finds this entry.
		String key = Util.createCacheKey(serverUrl, params);
		cacheUtil.set(key, content);
	}
}
