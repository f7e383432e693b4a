/*
 * Forwards three push-service broadcasts to the NewMainTab activity: a pushed message, the result
 * of a service method call such as binding, and a click on a notification. Each branch copies the
 * extras it needs into a new intent aimed at NewMainTab and starts it with FLAG_ACTIVITY_NEW_TASK,
 * because the receiver's context is not an Activity. A broadcast whose action matches none of the
 * three strings is ignored.
 */
package com.melleren.app.theme.pocketenetwork.receivers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melleren.app.theme.pocketenetwork.NewMainTab;

/*
 * 推送服务回调接口类
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	AlertDialog.Builder builder;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// 获取消息内容
			String message = intent.getExtras().getString("message_string");
			
			// 利用Intent传递消息字符串
			Intent mainIntent = new Intent("com.baiud.pushdemo.action.MESSAGE");
			// Only the message text is passed on, under the key "message"; no other extra of the
			// broadcast is copied.
			mainIntent.putExtra("message", message);
			// 注：此处如果使用 context.startActivity(mainIntent) 会报以下异常：
			// android.util.AndroidRuntimeException: Calling startActivity() from
			// outside of an Activity context requires the
			// FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
			
			mainIntent.setClass(context, NewMainTab.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据
			String method = intent
					.getStringExtra("method");

			// The error code is read from the "error_msg" extra and is 0 when that extra is
			// absent; it is passed on under the different key "errcode".
			int errorCode = intent.getIntExtra(
					"error_msg",
					0);

			String content = "";
			// When no "content" byte array is present, the forwarded content stays the empty
			// string; otherwise the bytes are decoded with the platform's default charset.
			if (intent.getByteArrayExtra("content") != null) {
				// 返回内容
				content = new String(
						intent.getByteArrayExtra("content"));
			}

			Intent responseIntent = new Intent("bccsclient.action.RESPONSE");
			responseIntent.putExtra("method", method);
			responseIntent.putExtra("errcode", errorCode);
			responseIntent.putExtra("content", content);
			responseIntent.setClass(context, NewMainTab.class);
			responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(responseIntent);

		}else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Intent clickIntent = new Intent();
			clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The click intent keeps the broadcast's action string, so NewMainTab can tell a
			// notification click apart from the other two intents it receives from here.
			clickIntent
					.setAction("com.baidu.android.pushservice.action.notification.CLICK");
			clickIntent.setClass(context, NewMainTab.class);

			// 将返回的内容添加到intent中
			String title = intent.getStringExtra("notification_title");
			clickIntent.putExtra("notification_title", title);
			String content = intent.getStringExtra("notification_content");
			clickIntent.putExtra("notification_content", content);

			context.startActivity(clickIntent);
		}
	}
}
