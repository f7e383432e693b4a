package com.melleren.app.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.bean.AppSetting;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP on HttpURLConnection, so the JVM's proxy settings apply. A failed connection or a status
 * other than 200 is an AppException.
 */
public class HttpUtils {

	private static final String BOUNDARY = "----melleren-form-boundary";

	public static String http_get(AppContext appContext, String url) throws AppException {
		return http_gethtml(appContext, url);
	}

	public static String http_gethtml(AppContext appContext, String url) throws AppException {
		return new String(request(url, null, null), StandardCharsets.UTF_8);
	}

	/**
	 * Posts params as a form, or as multipart/form-data when files are given.
	 */
	public static String http_post(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		return new String(request(url, params == null ? new HashMap<String, Object>() : params, files),
				StandardCharsets.UTF_8);
	}

	public static Bitmap getNetBitmap(String url) throws AppException {
		byte[] data = request(url, null, null);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] request(String url, Map<String, Object> params, Map<String, File> files)
			throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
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
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
					out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					out = new DataOutputStream(conn.getOutputStream());
					for (Map.Entry<String, Object> param : params.entrySet()) {
						writePart(out, "name=\"" + param.getKey() + "\"",
								String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
					}
					for (Map.Entry<String, File> file : files.entrySet()) {
						writePart(out, "name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"",
								Files.readAllBytes(file.getValue().toPath()));
					}
					out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
				}
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toByteArray();
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writePart(DataOutputStream out, String disposition, byte[] content) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		out.write(content);
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}
}
