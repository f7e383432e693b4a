/*
 * Helpers for a confirm dialog before calling a tel: URI, a spinner progress dialog returned
 * without being shown, and a short toast.
 */
package com.melleren.app.common.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class UIUtils {

	/**
	 * 拨打电话前提示确认
	 */
	public static void beforeCallTipdialog(final Context context, final String telUrl) {
		new AlertDialog.Builder(context).setTitle("拨打电话")
				.setMessage("确定拨打 " + telUrl.substring(telUrl.indexOf(':') + 1) + " 吗？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials without further confirmation and needs the CALL_PHONE
						// permission.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(telUrl)));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 进度对话框，由调用方显示
	 */
	public static ProgressDialog ShowProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A null message falls back to the default loading text.
		dialog.setMessage(msg != null ? msg : "正在加载数据...");
		return dialog;
	}

	public static void ShowTips(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
