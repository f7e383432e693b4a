/*
 * Shows the welcome slideshow. A ViewFlow with a circle indicator is covered by a first-picture
 * layout, which a two-second Timer hides by messaging a main-thread Handler. When the cache holds
 * welcome data, stored under the key built from TypeId "7", up to three named images are loaded
 * from local files. Otherwise, or when none of those files exist, the adapter's default images are
 * used. On every launch a background thread also checks an app property and unzips the bundled
 * data.zip asset once.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.common.utils.FileUtils;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.common.widget.viewflow.CircleFlowIndicator;
import com.melleren.app.common.widget.viewflow.ViewFlow;
import com.melleren.app.theme.pocketenetwork.adapter.ImagesAdapter;
import com.melleren.app.theme.pocketenetwork.utils.AsyncImageLoaderByPath;
import com.melleren.app.theme.pocketenetwork.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private ViewFlow viewFlow;
	private ImagesAdapter adapter;
	private AsyncImageLoaderByPath syncImageLoader;
	private LinearLayout firstPicLinear;
	
	/**
	 * Built at field initialisation on the main thread; message what == 1 hides the cover layout.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				firstPicLinear.setVisibility(View.GONE);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		firstPicLinear=(LinearLayout)findViewById(R.id.firstPicLinear);
		syncImageLoader = new AsyncImageLoaderByPath(getApplication());
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		
		String str = getCacheData();
		if(str == null)
		{
				startTimer();
	    		adapter=new ImagesAdapter(this);
	    		viewFlow.setAdapter(adapter, 0);
	    		CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
	    		viewFlow.setFlowIndicator(indic);
		}
		else
		{
				List<Drawable> picList = new ArrayList<Drawable>();
				try 
				{

					// Only the first object of the "Data" array is read.
					JSONObject jsonObj = new JSONObject(str).getJSONArray(
							"Data").getJSONObject(0);

					Drawable db;
					
					// getString throws when a key is absent, which jumps to the catch with any
					// pictures already added kept.
					String hyFirst = jsonObj.getString("hyFirst");
					if(hyFirst != null)
					{
						db = getPicFromLocal(hyFirst);
						if(db != null)
							picList.add(db);
					}
					String hySecond = jsonObj.getString("hySecond");
					if(hySecond != null)
					{
						db = getPicFromLocal(hySecond);
						if(db != null)
							picList.add(db);
					}
					String hyThirdly = jsonObj.getString("hyThirdly");
					if(hyThirdly != null)
					{
						db = getPicFromLocal(hyThirdly);
						if(db != null)
							picList.add(db);
					}
				} 
				catch (Exception e) 
				{
					// 缓存数据不全或已损坏时，使用默认欢迎页
					e.printStackTrace();
				}

				startTimer();
				// An empty list means no welcome image was found locally, so the default adapter
				// constructor is used.
				if(picList.isEmpty()) //如果缓存中没有欢迎页面的数据，仅仅使用默认欢迎页。
				{
						adapter=new ImagesAdapter(this);
				}
				else //如果缓存中存在对应的欢迎页面数据，并且相应的欢迎页面数据已经下载到本地。则显示缓存的欢迎页面
				{
						adapter=new ImagesAdapter(this, picList);
				}
				viewFlow.setAdapter(adapter, 0);
				CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
				viewFlow.setFlowIndicator(indic);
		}
		
		CopyDataToSD();
	}
	
	private Drawable getPicFromLocal(String picName)
	{
		Drawable db;
		// The file name is URL-encoded, so "a b.png" becomes "a+b.png"; it lives in the app's
		// "img" directory when FileUtils reports a save location, else in internal files storage.
		String fileName = URLEncoder.encode(FileUtils.getFileName(picName));
		String fileFullPath = "";
		if (FileUtils
				.checkSaveLocationExists()) {
			fileFullPath = FileUtils
					.getAppDirectory("img")
					+ fileName;
		} else {
			fileFullPath = getApplication().getFilesDir() + File.separator
					+ fileName;
		}
		File destfile = new File(fileFullPath);
		if (!destfile.exists()) 
		{
			// A missing file returns null, and the caller simply leaves that picture out of the
			// list.
			return null;
		}
		else
		{
			Bitmap bitmap=ImageUtils.getBitmap(getApplication(),fileName);
			db = new BitmapDrawable(bitmap); 
		}
		return db;
	}
	
	// 设置欢迎页面显示的时间
	private void startTimer() {
		Timer timer=new Timer();

		// Fires once after 2000 ms on the Timer's own thread, which may not touch views, so it
		// posts a message to the handler instead.
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		}, 2000);
	}
	
	//这里的localpath是从网络的url拆分出来的本地文件路径
	private String getLocalPathByNetName(String strNetName)
	{
		String fileName = URLEncoder.encode(FileUtils.getFileName(strNetName));
		String fileFullPath = "";
		if (FileUtils.checkSaveLocationExists()) {
			fileFullPath = FileUtils.getAppDirectory("img") + fileName;
		} else {
			fileFullPath = getApplication().getFilesDir()+File.separator+fileName;
		}
		
		return fileFullPath;
	}

	private String getCacheData() 
	{
		int cacheTime = Integer.valueOf(getResources().getString(R.string.cached_time));
		CacheUtil cacheUtil = new CacheUtil(getApplication(),getResources().getString(R.string.cached_folder));
		String cacheKey = getCacheKey();
		Object object = cacheUtil.get(cacheKey, cacheTime);
		return object == null ? null : object.toString();
	}

	private String getCacheKey()
	{
		String serverUrl = getResources().getString(R.string.emo_serviceurl)
				+ "getlist.ashx?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "7"); // 欢迎页面
		// The key is built from the same URL form and TypeId, so it must match however the welcome
		// data was cached for getCacheData to find it.
		return Util.createCacheKey(serverUrl, params);
	}
	
	void CopyDataToSD()
	{	
		final AppContext context = (AppContext) getApplication();
		new Thread()
		{
			public void run() 
			{
				String fileStatus = context.getProperty("isExtractFile");
				// A null or empty property means extraction has not completed; it is set to
				// "finished" only when unzipping returns true, so a failed or interrupted attempt
				// is retried on the next launch.
				if(fileStatus == null || fileStatus.equals("")) //首次启动时，需要先解压文件包。如果是非首次启动，则忽略此步。
				{
					InputStream in = null;
					try 
					{
						in = getAssets().open("data.zip"); 
						if (in != null) 
						{
							// Extracts into the app directory returned for a null subfolder; I/O
							// exceptions are ignored and leave the property unset.
							boolean result = FileUtils.unzipCachedFile(in,FileUtils.getAppDirectory(null));
							if(result == true) //如果文件解压成功，需要设置其状态。
							{
								context.setProperty("isExtractFile", "finished");
							}
						}
					} 
					catch (FileNotFoundException e) 
					{
					} 
					catch (IOException e) 
					{
					}
				}
			};
		}.start();
	}
}
