/*
 * Fetches the welcome-page picture list from the server once, when the service is created, and
 * stores any of its pictures that are not yet on disk. A POST with TypeId 7 goes to getlist.ashx,
 * and its success or failure comes back as a message to handler. When Status is "S", handler
 * caches the whole JSON reply and reads three picture URLs from the first Data element. It then
 * starts one download thread for each picture that is not found locally, and saveHandler writes
 * each downloaded bitmap to storage. Starting the service again does not repeat the request,
 * because only onCreate issues it.
 */
package com.melleren.app.theme.pocketenetwork.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melleren.app.common.AppException;
import com.melleren.app.common.bean.AppSetting;
import com.melleren.app.common.utils.CacheUtil;
import com.melleren.app.common.utils.FileUtils;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.theme.pocketenetwork.R;
import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWelcomePicsService extends Service{
	/**
	 * Public action string that callers can use to address this service.
	 */
	public static final String ACTION = "com.melleren.app.theme.pocketenetwork.service.DownloadWelcomePicsService";
	
	private static final String TAG = "DownloadWelcomePicsService";
	
	/**
	 * Created in onCreate before the request is sent, because handler writes the reply into this
	 * cache when the reply arrives.
	 */
	private CacheUtil cacheUtil = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "ServiceDemo onCreate");
		super.onCreate();
		// The cache folder name comes from a string resource.
		cacheUtil = new CacheUtil(getApplication(), getResources().getString(R.string.cached_folder));
		getAndSaveWelcomeBg();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "ServiceDemo onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 获取并保存服务器欢迎页面图片
	 */
	private void getAndSaveWelcomeBg() {
		String serviceUrl = getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?";
		
		RequestParams params = new RequestParams();
		params.put("TypeId", "7");
		
		AsyncHttpClient mClient = new AsyncHttpClient();
		// The request timeout comes from AppSetting.
		mClient.setTimeout(AppSetting.RequestTimeOut);
		// Both callbacks turn the result into a message for handler: what 1 carries the JSON
		// object, and what -1 carries nothing and shows the error toast.
		mClient.post(serviceUrl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = null;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Field initializers run when the service is constructed, before onCreate. So this handler
	 * already exists when the request starts, and it is bound to the thread that created the
	 * service, where the toasts are shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (-1 == msg.what) { // 异常情况
				Toast.makeText(DownloadWelcomePicsService.this.getApplication(), 
						"获取服务器欢迎页异常！", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject jsonObject = (JSONObject) msg.obj;// 得到json对象
				try {
	                // A missing "Status" or "Message" key throws JSONException, which leads to the
	                // same error toast as a network failure.
	                String status = jsonObject.getString("Status");
	                String message = jsonObject.getString("Message");
	                if (status.equalsIgnoreCase("S")) {
	                	// 缓存网络数据
	                	cacheNetData(jsonObject);
	                	// Only the element at index 0 of Data is used. An empty or missing array
	                	// throws JSONException, but the reply has already been cached by then.
	                	JSONArray jsonArray = jsonObject.getJSONArray("Data"); // 获取Data里面的json数组
						JSONObject welcomePics = jsonArray.getJSONObject(0);
						
						getAndSavePic(welcomePics);
					} else {
						Toast.makeText(DownloadWelcomePicsService.this.getApplication(), 
								"获取服务器欢迎页失败！", Toast.LENGTH_SHORT)
								.show();
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DownloadWelcomePicsService.this.getApplication(), 
							"获取服务器欢迎页异常！", Toast.LENGTH_SHORT)
							.show();
                }
			}
		}
	};
	
	/**
	 * All three keys are read before any download starts. If any key is missing, getString throws,
	 * the exception is only printed, and no picture is fetched.
	 */
	private void getAndSavePic(JSONObject welcomePics) {
		if (welcomePics != null) {
			try {
				
				String hyFirst = welcomePics.getString("hyFirst");
				String hySecond = welcomePics.getString("hySecond");
				String hyThirdly = welcomePics.getString("hyThirdly");
				
				if (null != hyFirst && (!isHavePicInLocal(hyFirst))){
					getAndSavePicFromNet(hyFirst);
				}
				if (null != hySecond && (!isHavePicInLocal(hySecond))){
					getAndSavePicFromNet(hySecond);
				}
				if (null != hyThirdly && (!isHavePicInLocal(hyThirdly))){
					getAndSavePicFromNet(hyThirdly);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getAndSavePicFromNet(final String url) {
		
		// A null or empty URL starts no thread.
		if (null != url && url.length() > 0) {
			// One thread per picture. A failed download still posts a message with a null bitmap,
			// and saveHandler drops it.
			new Thread() {
				private Bitmap bmp = null;
	
				@Override
				public void run() {
					try {
						bmp = HttpUtils.getNetBitmap(url);
					} catch (AppException e) {
						e.printStackTrace();
					}
	
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bmp;
					Bundle bd = new Bundle();
					// The URL travels in the message's Bundle so that saveHandler can build the
					// file name from it.
					bd.putString("url", url);
					msg.setData(bd);
	
					saveHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	/**
	 * saveHandler 将下载的图片保存到本地
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; other message codes are ignored.
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Bitmap bmp = (Bitmap) msg.obj;
					if (bmp != null) {
						String url = msg.getData().getString("url");
						try {
							// The file is named by FileUtils.getFileName(url). A write that fails
							// with IOException is only printed, so the picture will be downloaded
							// again on the next creation of the service.
							ImageUtils.saveImage(DownloadWelcomePicsService.this.getApplicationContext(), FileUtils.getFileName(url), bmp);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 判断图片有木有存在于 本地
	 * 根据传递过来的图片完整路径（http），获取本地保存文件路径；
	 * 如果不存在，返回false
	 * @param url
	 * @return
	 */
	private boolean isHavePicInLocal(String url) {
		// The file name is URL-encoded before the lookup; for example, "a b.jpg" becomes
		// "a+b.jpg".
		String fileName = URLEncoder.encode(FileUtils.getFileName(url));
		String filePath;
		// The app's "img" directory is used when FileUtils reports that the save location exists;
		// otherwise the app's internal files directory is checked.
		if (FileUtils.checkSaveLocationExists()) {
			filePath = FileUtils.getAppDirectory("img") + fileName;
		} else {
			filePath = getApplication().getFilesDir() + File.separator + fileName;
		}
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取本地 缓存数据（json对象格式存在）
	 * 
	 * @return
	 */
	private String getCacheData() {
		// The cached_time resource must be an integer string, or Integer.valueOf throws
		// NumberFormatException.
		int cachedTime = Integer.valueOf(getResources().getString(
				R.string.cached_time));
		Object dataObject = cacheUtil.get(getCacheKey(), cachedTime);

		// A missing cache entry gives null; any other entry is returned in its string form.
		return (dataObject == null ? null : dataObject.toString());
	}
	
	private void cacheNetData(final Object obj) {
		// Escaped slashes such as "\/" are stored as "/"; other escapes stay.
		String data = obj.toString().replace("\\/", "/");
		cacheUtil.set(getCacheKey(), data);
	}
	
	/**
	 * 根据获取数据的参数集合、网络服务地址获取缓存Key
	 * 
	 * @return
	 */
	private String getCacheKey() {
		// The URL and the TypeId here must match those in getAndSaveWelcomeBg, so the key names
		// the same request whose reply is cached.
		String serviceUrl = getResources().getString(R.string.emo_serviceurl) + "getlist.ashx?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TypeId", "7");

		return Util.createCacheKey(serviceUrl, params);
	}
}
