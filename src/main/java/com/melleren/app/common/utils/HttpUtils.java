/*
 * Sends HTTP requests through HttpURLConnection and turns every IO failure and every status other
 * than 200 into AppException. Every public call goes through request, which uses GET when params
 * is null. Otherwise it POSTs, url-encoded when there are no files and multipart when there are.
 * http_post replaces null params with an empty map, so it always POSTs. The response body is read
 * fully into bytes and then decoded as UTF-8 text or as a bitmap.
 */
package com.melleren.app.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.bean.AppSetting;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求，连接失败或状态不是 200 时抛出 AppException
 */
public class HttpUtils {

	private static final String BOUNDARY = "----melleren-form-boundary";

	public static String http_get(AppContext appContext, String url) throws AppException {
		return http_gethtml(appContext, url);
	}

	public static String http_gethtml(AppContext appContext, String url) throws AppException {
		// Null params make request send a GET.
		return text(request(url, null, null));
	}

	/**
	 * 提交表单，带文件时用 multipart/form-data
	 */
	public static String http_post(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		// An empty map still sends a POST, with an empty url-encoded body.
		return text(request(url, params == null ? new HashMap<String, Object>() : params, files));
	}

	private static String text(byte[] data) throws AppException {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw AppException.network(e);
		}
	}

	public static Bitmap getNetBitmap(String url) throws AppException {
		byte[] data = request(url, null, null);
		// decodeByteArray returns null for bytes that are not an image, so a 200 response with
		// other content gives null instead of an exception.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] request(String url, Map<String, Object> params, Map<String, File> files)
			throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout from AppSetting applies to connecting and to each read.
			conn.setConnectTimeout(AppSetting.RequestTimeOut);
			conn.setReadTimeout(AppSetting.RequestTimeOut);
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				DataOutputStream out;
				if (files == null || files.isEmpty()) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					out = new DataOutputStream(conn.getOutputStream());
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, Object> param : params.entrySet()) {
						// Keys and values are URL-encoded in UTF-8 and joined by '&' in the map's
						// iteration order. {TypeId=17, DataValue=3} becomes
						// "TypeId=17&DataValue=3". A null value is sent as the text "null".
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
					out.write(form.toString().getBytes("UTF-8"));
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					out = new DataOutputStream(conn.getOutputStream());
					for (Map.Entry<String, Object> param : params.entrySet()) {
						// Each text field becomes one part, with its name placed in the header as
						// given.
						writePart(out, "name=\"" + param.getKey() + "\"",
								String.valueOf(param.getValue()).getBytes("UTF-8"));
					}
					for (Map.Entry<String, File> file : files.entrySet()) {
						writePart(out, "name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"",
								FileUtils.readBytes(new FileInputStream(file.getValue())));
					}
					// The boundary followed by "--" closes the multipart body after all parts.
					out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				}
				// Closing sends the body, and getResponseCode then completes the exchange.
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, including other 2xx codes, becomes an IOException and
				// so an AppException, such as "HTTP 404 from" plus the URL.
				throw new IOException("HTTP " + status + " from " + url);
			}
			return FileUtils.readBytes(conn.getInputStream());
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure. On success the body is already in memory.
				conn.disconnect();
			}
		}
	}

	/**
	 * Each part is a boundary line, a Content-Disposition header, a blank line, the raw content
	 * and a closing CRLF.
	 */
	private static void writePart(DataOutputStream out, String disposition, byte[] content) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
				.getBytes("UTF-8"));
		out.write(content);
		out.write("\r\n".getBytes("UTF-8"));
	}
}
