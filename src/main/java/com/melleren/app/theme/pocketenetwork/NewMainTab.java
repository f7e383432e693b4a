/*
 * Hosts the app's main screen as a tab bar whose tabs come from a TabHostDataProvider keyed
 * "maintab". The activity registers itself as the tab-generation callback, so each channel entity
 * is turned into a TabEntity that opens one activity per recognised theme. onCreate also starts
 * ShareSDK, the cache helper, a welcome-picture download service and Baidu push; onDestroy stops
 * ShareSDK, and onStart/onStop report to PushManager. New intents can select a tab by index and,
 * for a push message or notification-click action, show their content in a dialog. Back is
 * intercepted to ask before leaving the app.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.common.logging.Log;
import com.baidu.android.pushservice.PushManager;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.melleren.app.widgets.TabHostView;
import com.melleren.app.widgets.entities.TabEntity;
import com.melleren.app.widgets.entities.TabHostEntity;
import com.melleren.app.widgets.providers.TabHostDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainTab extends  Activity implements TabHostView.OnGenerateTabListener {
	TabHostView thv;
	private TabHostDataProvider mProvider;
	private CacheUtil cacheUtil = null;
	/**
	 * 页签初始化事件
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newmain_tab);
		thv = (TabHostView) findViewById(R.id.tabhost);
		// Setup is finished before render() is called, so the tab host builds its tabs with the
		// provider, this listener and the three layout resources already in place.
		thv.setTabHostState(this, savedInstanceState);
		mProvider = new TabHostDataProvider(thv,"maintab");
		thv.setDataProvider(mProvider);
		thv.setOnGenerateTabListener(this);
		thv.setResourceLayoutId(R.layout.view_tabhost_bottom);
		thv.setItemResourceLayoutId(R.layout.view_tabhost_indicator_bottom);
		thv.setItemBackgroundResourceId(R.drawable.tab_long_bg);
		thv.render();
        thv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
        //开启sharesdk
        ShareSDK.initSDK(this);
        //开启缓存
        cacheUtil = new CacheUtil(this.getApplication(), this.getResources().getString(R.string.cached_folder)) ;
        //下载引导界面所需要的图片
        this.startService(new Intent("com.melleren.app.theme.pocketenetwork.service.DownloadWelcomePicsService").setPackage(getPackageName())); 
        // Push: 以apikey的方式登录（登录类型0），apikey存放于manifest文件的meta-data中
        PushManager.startWork(getApplicationContext(),
                0, 
                Util.getMetaValue(this, "api_key"));
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so getIntent() below reads the new intent's
		// extras; without it goTabIndex would come from the original launch intent.
		setIntent(intent);
		handleIntent(intent);
        // A missing goTabIndex falls back to 0, the first tab; for example, an extra of 2 selects
        // the third tab.
        int goTabIndex = getIntent().getIntExtra("goTabIndex", 0);
		thv.getTabHost().setCurrentTab(goTabIndex);
	}
	
	@Override
	public TabEntity onCreateTag(TabHostEntity.Entity channel) {
		// The channel's theme string picks the activity this tab opens. The comparison is
		// case-sensitive, and a theme that matches none of the five names returns null instead of
		// a tab.
		TabEntity tab=new TabEntity();
		tab.setId(channel.getId());
		tab.setTitle(channel.getTitle());
		tab.setImageUrl(channel.getImage());
		if(channel.getTheme().equals("IndexPage")){
			Intent home=new Intent(NewMainTab.this,HomeActivity.class);
			tab.setIntent(home);
		}
		else if(channel.getTheme().equals("InfoPage")){
			Intent infosTab = new Intent(NewMainTab.this, InfosTabActivity.class);
			tab.setIntent(infosTab);
			infosTab.putExtra("title", R.string.channel_name2);
		}
		else if(channel.getTheme().equals("CompanyPage")){
			Intent companysTab=new Intent(NewMainTab.this,CompanysTabActivity.class);
			companysTab.putExtra("title", R.string.channel_name3);
			tab.setIntent(companysTab);
		}
		else if(channel.getTheme().equals("RecommendPage")){
			Intent recommendList=new Intent(NewMainTab.this,CompanyListActivity.class);

			recommendList.putExtra("title", this.getResources().getString(R.string.channel_name5));
			// The recommend tab reuses the company list screen and is told apart only by the fixed
			// listType and type extras.
			recommendList.putExtra("listType", 3);
			recommendList.putExtra("type", 10001);
			tab.setIntent(recommendList);
		}
		else if(channel.getTheme().equals("ProductTypePage")){
			Intent productTypeList=new Intent(NewMainTab.this,ProductTypeListActivity.class);
			productTypeList.putExtra("title", R.string.product_type_list);
			tab.setIntent(productTypeList);
		}
		else{
			tab = null;
		}
		
		return tab;
	}
	
	private void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("是否退出应用？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The positive button first sends the user to the home screen in a new task, then
				// ends the process with System.exit(0).
				Intent startMain = new Intent(Intent.ACTION_MAIN);  
				startMain.addCategory(Intent.CATEGORY_HOME);  
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(startMain); 
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also leads to the confirm dialog here; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught on its first down event only (repeat count 0), so holding the key does
		// not stack several confirm dialogs; returning true consumes the event before it reaches
		// onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			ShareSDK.stopSDK(this);
		}
	 @Override
		public void onStart() {
	        super.onStart();
	        PushManager.activityStarted(this);
	    }
	    @Override
	    public void onStop() {
	        super.onStop();
	        PushManager.activityStoped(this);
	    }

		private void handleIntent(Intent intent) {
	        // Only two push actions are handled; any other action, including a plain launch
	        // intent, shows nothing.
	        String action = intent.getAction();

	        if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {
	            
	            String message = intent.getStringExtra("message");
	            
	            String summary = "新消息:\n\t";
	            String contentStr = message;
	            try {
	                // A JSON message is re-serialized with a 4-space indent for readability; if
	                // parsing fails, the raw text is kept, so "hello" is shown as-is after the 新消息
	                // prefix.
	                JSONObject contentJson = new JSONObject(message);
	                contentStr = contentJson.toString(4);
	            } catch (JSONException e) {
	                Log.d("PushDemoActivity", "Parse message json exception.");
	            }            
	            summary += contentStr;
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage(summary);
	            builder.setCancelable(true);
	            Dialog dialog = builder.create();

	            // The dialog closes on a tap outside it or on back, because it is cancelable.
	            dialog.setCanceledOnTouchOutside(true);
	            dialog.show();
	            
	        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
	            
	            String title = intent.getStringExtra("notification_title"); 
	            String content = intent.getStringExtra("notification_content");
	            
	            // A missing title or content extra is concatenated as the text "null".
	            String summary = title + "\n\t" + content;
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage(summary);
	            builder.setCancelable(true);
	            Dialog dialog = builder.create();

	            dialog.setCanceledOnTouchOutside(true);
	            dialog.show();
	            
	        }
		}
}
