/*
 * Shows a single fixed web page in a WebView with JavaScript enabled, keeps clicked links inside
 * that view, and makes the back key step through page history before leaving.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShowHtmlActivity extends Activity
{
	private WebView htmlWebView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_html_layout);
		htmlWebView = (WebView)findViewById(R.id.htmlWebView);
		htmlWebView.getSettings().setJavaScriptEnabled(true);
		htmlWebView.setWebViewClient(new WebViewClientDemo());
		htmlWebView.loadUrl("http://baike.baidu.com/view/2165239.htm");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the WebView history; only once canGoBack() is false does the default
		// handling finish the activity.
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
			// Loading the URL here and returning true keeps navigation in this WebView rather than
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
