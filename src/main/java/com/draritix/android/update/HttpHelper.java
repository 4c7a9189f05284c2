/*
 * Downloads a file over HTTP into the root of external storage and reports success as a boolean
 * instead of throwing.
 */
package com.draritix.android.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包
 */
public class HttpHelper {

	/**
	 * 把更新包下载到外部存储的 paoqian.apk，成功返回 true
	 */
	public static boolean downFile(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns false before the target file is opened, so an
			// existing copy is left untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File apk = new File(Environment.getExternalStorageDirectory(), "paoqian.apk");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the copy loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including the early false return and after an IOException.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
