/*
 * Shows server-provided HTML detail content chosen by the "datatypeid" extra. initViewAndData
 * reads the extras, adjusts the header for types 0–2 or hides it for type 3, and then calls
 * loadData. loadData builds request parameters and first looks in a disk cache keyed by URL plus
 * parameters. On a miss or a refresh it posts the request on a background thread and passes the
 * result through a main-thread Handler, which caches the page and renders it. The refresh button
 * reruns loadData with the cache bypassed.
 */
package com.melleren.app.theme.pocketenetwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.theme.pocketenetwork.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class WebDetailActivity extends Activity
{
	private WebView htmlWebView = null;
	private String companyName = null;
	private String companyPhone = null;
	
	private int productId = 0;
	private int datatypeid = 0;
	private CacheUtil cacheUtil = null;
	/**
	 * Shared, reused request parameters; loadData clears and refills them on every call.
	 */
	Map<String, Object> params=new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		
		initViewAndData();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViewAndData()
	{
		datatypeid = getIntent().getIntExtra("datatypeid", 0);
		// A datatypeid outside 0–3 skips both branches: no header setup, productId stays 0, and
		// loadData still sends TypeId "12" with that datatypeid.
		if(1 == datatypeid || datatypeid == 0 || 2 == datatypeid) //公司介绍信息、是新闻展示和联系我们的展示
		{
			if(1 == datatypeid) //公司介绍信息
			{
				companyName = getIntent().getStringExtra("companyName");
				companyPhone = getIntent().getStringExtra("companyPhone");
				productId = getIntent().getIntExtra("productId", 0);
			}
			else if(datatypeid == 0) //获取新闻信息
			{
				productId = getIntent().getIntExtra("productId", 0);
				LinearLayout newTopLinearL = (LinearLayout)findViewById(R.id.newTopLinearL);
				newTopLinearL.setVisibility(View.VISIBLE);
				TextView titleTxtView = (TextView) findViewById(R.id.titleTxtView);
				TextView dateTxtView = (TextView) findViewById(R.id.dateTxtView);
				String title = getIntent().getStringExtra("newsTitle");
				String date = getIntent().getStringExtra("date");
				
				if(title!=null)
				{
					titleTxtView.setText(title);
				}
				if(date!=null)
				{
					dateTxtView.setText(date);
				}
				
			}
			initTopView();	
		}
		else if(3 == datatypeid) //是产品介绍
		{
			// For type 3 the id arrives as the "companyId" extra but is kept in productId, which
			// loadData sends as DataValue with TypeId "19".
			productId = getIntent().getIntExtra("companyId", 0);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		}
		htmlWebView = (WebView)findViewById(R.id.htmlWebView);
		htmlWebView.getSettings().setJavaScriptEnabled(true);
		htmlWebView.setWebViewClient(new WebViewClientDemo());
		
		// The cache must exist before loadData runs, because getCacheData reads from it right
		// away.
		cacheUtil = new CacheUtil(this,getResources().getString(R.string.cached_folder));
		
		loadData(false); 
	}
	
	/**
	 * 使其有返回和标题相关的操作。
	 */
	private void initTopView() {
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		Button rightBtn = (Button) findViewById(R.id.rightBtn);

		TextView title = (TextView) findViewById(R.id.head_Title);
		title.setText(getIntent().getStringExtra("title"));

		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setText(R.string.refresh);
		// Resource id 0 clears the button background so only the refresh text shows.
		rightBtn.setBackgroundResource(0);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			    	
					loadData(true);		
			}
		});
	}
	
	private void loadData(boolean isRefresh)
	{
		//获取详细信息的参数
		params.clear();
		// Example: datatypeid 0 with productId 5 yields TypeId "12", datatypeid 0, DataValue 5;
		// datatypeid 2 sends Othertype instead of DataValue.
		if(2==datatypeid)
		{
			params.put("TypeId", "12");
			params.put("datatypeid", datatypeid);
			params.put("Othertype", "lxwm");
		}else if(3==datatypeid)
		{
			params.put("TypeId", "19");
			params.put("DataValue", productId);
		}
		else
		{
			params.put("TypeId", "12");
			params.put("datatypeid", datatypeid);

			params.put("DataValue", productId);
		}
		final String serverUrl=getResources().getString(R.string.emo_serviceurl)+"getlist.ashx?";
		// 后台请求用这次的参数副本，再次刷新时清空 params 不影响它
		final Map<String, Object> requestParams = new HashMap<String, Object>(params);
		// Created on the main thread, so handleMessage runs where the WebView and Toast may be
		// touched; the worker thread only sends it a message.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == 1)
				{
					if(msg.obj != null)
					{
						String data = (String)msg.obj;
						if(data != null)
						{
							// The key comes from requestParams, which hold the same entries as
							// params at lookup time, so a later getCacheData with equal parameters
							// finds this entry.
							cacheNetData(serverUrl,requestParams,data);
						}
						Toast.makeText(getApplication(), "获取数据成功！", Toast.LENGTH_SHORT).show();
						htmlWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
					}
					else
					{
						Toast.makeText(getApplication(), "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		// The cache is read even on refresh; a refresh just ignores the hit and fetches again.
		String data = getCacheData(serverUrl, params);
		if(isRefresh == true || data == null)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					String data = null;
					try
					{
						// Any exception leaves data null, and the message is still sent so the
						// handler shows the failure toast.
						data = HttpUtils.http_post((AppContext)getApplication(),serverUrl, requestParams, null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}.start();
		}
		else
		{
			Toast.makeText(getApplication(), "获取数据成功！", Toast.LENGTH_SHORT).show();
			htmlWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}
	
	private String getCacheData(String serverUrl, Map<String, Object> params)
	{
		String cacheKey = Util.createCacheKey(serverUrl, params);
		// The cached_time resource must parse as an integer, otherwise Integer.valueOf throws
		// NumberFormatException; it is passed with the key to cacheUtil.get.
		int cacheTime = Integer.valueOf(getResources().getString(R.string.cached_time));
		Object object = cacheUtil.get(cacheKey,cacheTime);
		return object == null ? null : object.toString();
	}
	
	private void cacheNetData(String serverUrl, Map<String, Object> params, String result)
	{
		String cacheKey = Util.createCacheKey(serverUrl, params);
		// Stores under the same key format that getCacheData builds, replacing any earlier page
		// for these parameters.
		cacheUtil.set(cacheKey, result);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through WebView history first and closes the activity only when there is
		// nothing to go back to.
		if((keyCode == KeyEvent.KEYCODE_BACK) && htmlWebView.canGoBack())
		{
			htmlWebView.goBack();//返回上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private class WebViewClientDemo extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true after loading keeps link clicks inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

}
