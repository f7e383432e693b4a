/*
 * Checks a server for a newer app version and offers to open the download link. The constructors
 * prepare a spinner dialog. checkUpdate posts appid and appversion asynchronously, and on a reply
 * whose Status is "S" it stores Data.url and shows a confirm dialog whose positive button opens
 * that URL. With isAuto true, the spinner and the error toasts are skipped, so a background check
 * only surfaces when an update exists.
 */
package com.melleren.app.common.bean;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.melleren.app.common.utils.AndroidUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	final String TAG = "UpdateManager";
	private Context mContext;
	private ProgressDialog progressDialog;
	private String downloadUrl;
	private String updateUrl;
	private String appId;
	private String appVersion;

	public UpdateManager(Context context, String updateUrl, String appId,String appVersion) {
		this.mContext = context;
		this.updateUrl = updateUrl;
		this.appId = appId;
		this.appVersion = appVersion;
		// The dialog is built but not shown here; only a manual checkUpdate shows it.
		this.progressDialog = showProgressDialog("检测中...");
	}

	/**
	 * The delegated constructor runs first with nulls, then appId and appVersion are filled from
	 * AppSetting and the package's version code.
	 */
	public UpdateManager(Context context, String updateUrl) {
		this(context, updateUrl, null,null);
		this.appId = AppSetting.AppId;
		this.appVersion = AndroidUtils.getAppVersionCode(context);
	}

	public UpdateManager(Context context) {
		this(context, null, null,null);
		// The path is appended with no separator, so W2M_ServiceUrl is expected to end with a
		// slash.
		this.updateUrl = AppSetting.W2M_ServiceUrl+"update.ashx";
		this.appId = AppSetting.AppId;
		this.appVersion = AndroidUtils.getAppVersionCode(context);
	}

	public void checkUpdate(final boolean isAuto) {
		if (!isAuto) {
			this.progressDialog.show();
		}

		String serverUrl = this.updateUrl;
		RequestParams params = new RequestParams();
		params.put("appid", this.appId);
		params.put("appversion", this.appVersion);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppSetting.RequestTimeOut);

		client.post(serverUrl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i(TAG, response.toString());
				try {
					String status = response.getString("Status");
					String message = response.getString("Message");
					// Any other status counts as no update. Its message reaches the user only on a
					// manual check, while an available update shows the dialog even on an
					// automatic check.
					if (status.equalsIgnoreCase("S")) {
						JSONObject data = response.getJSONObject("Data");
						// Stored before the dialog appears, because the positive button reads it
						// later through downloadApk.
						downloadUrl = data.getString("url");

						if (!isAuto) {
							closeDialog(null);
						}
						showNoticeDialog(message);
					} else {
						if (!isAuto) {
							closeDialog(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (!isAuto) {
						closeDialog("请求错误！");
					}
				}

			}

			@Override
			public void onFailure(Throwable e, String response) {
				if (!isAuto) {
					closeDialog("请求错误！");
				}
			}

		});
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog(String message) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");

		builder.setMessage("软件有新版本，要更新吗？");
		// 更新
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// First targets the stock browser activity explicitly, using queryIntentActivities to see
		// whether it exists. Otherwise it falls back to an implicit VIEW intent that any installed
		// handler can take.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(downloadUrl);
		intent.setData(content_url);
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");

		boolean isIntentSafe = false;
		final PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		isIntentSafe = activities.size() > 0;

		if (isIntentSafe) {
			mContext.startActivity(intent);
		} else {

			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_VIEW);
			Uri content_url1 = Uri.parse(downloadUrl);
			intent1.setData(content_url1);
			mContext.startActivity(intent1);
		}
	}

	/**
	 * A null message falls back to the default loading text.
	 */
	private ProgressDialog showProgressDialog(String msg) {
		ProgressDialog dialog = new ProgressDialog(this.mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (msg != null) {
			dialog.setMessage(msg);
		} else {
			dialog.setMessage("正在加载数据...");
		}
		return dialog;
	}

	/**
	 * Dismisses the spinner only while it is showing, so automatic checks that never showed it
	 * skip this step. A null msg means no toast.
	 */
	private void closeDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (msg != null) {
			Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
