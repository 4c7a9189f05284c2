/*
 * Sends a blocking HTTP request and returns the body as text. Any non-200 status or I/O failure
 * becomes a PaoqianException.
 */
package com.draritix.paoqian.connect;

import android.content.Context;

import com.draritix.paoqian.exception.PaoqianException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class Utility {

	/**
	 * 发送请求，参数作为查询串（POST 时作为表单正文），返回应答正文
	 */
	public static String openUrl(Context context, String url, String method, RequestParams params)
			throws PaoqianException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String[] p : params.getParams()) {
				// Values are URL-encoded and null becomes empty, but keys go in as given. Example:
				// a=1 and b=null give a=1&b=.
				sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=').append(HttpUtils.urlEncode(p[1] == null ? "" : p[1]));
			}
		}
		// Only the exact upper-case string POST sends a form body; every other method puts the
		// pairs on the URL.
		boolean post = "POST".equals(method);
		if (!post && sb.length() > 0) {
			// A URL that already has a query gets & instead of ?.
			url += (url.indexOf('?') < 0 ? '?' : '&') + sb.toString();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream body = conn.getOutputStream();
				body.write(sb.toString().getBytes(HttpUtils.HTTP_TEXT_FORMAT));
				body.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// The status code is passed to the exception along with the text.
				throw new PaoqianException("HTTP " + status, status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded with the same charset used to encode a POST body.
			return out.toString(HttpUtils.HTTP_TEXT_FORMAT);
		} catch (IOException e) {
			throw new PaoqianException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
