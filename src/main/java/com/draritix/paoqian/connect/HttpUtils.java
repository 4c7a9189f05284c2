/*
 * Sends HTTP GET requests through one pooled client that every call shares, and returns the body
 * as raw bytes or as a UTF-8 string. It also percent-encodes text byte by byte.
 */
package com.draritix.paoqian.connect;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	 public static final String HTTP_TEXT_FORMAT = "utf-8";
	 // 非保留字
	 private  final static String URL_UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.~";
	 private  final static char[] HEX = "0123456789ABCDEF".toCharArray();   
	 // 所有请求共用一个客户端及其连接池
	 private final static DefaultHttpClient CLIENT = new DefaultHttpClient(new PoolingClientConnectionManager());
	 
	 // utf-8 转码
	  public static String urlEncode(String input) {   
	    // Encodes through DataOutputStream.writeUTF, whose modified UTF-8 matches standard UTF-8
	    // for ordinary characters. For example, "é" gives bytes C3 A9 and so "%C3%A9", and a space
	    // gives "%20".
	    StringBuffer buf = new StringBuffer();   
	    byte[] bytes = null; 
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos); 
			dos.writeUTF(input);
			bytes = baos.toByteArray();
		} catch (IOException e) {
		}
	    // 跳过 writeUTF 写入的两字节长度前缀
	    for (int i = 2; i < bytes.length; i++) {   
	      byte b = bytes[i];   
	      // 对非保留字的字转换
	      if (URL_UNRESERVED.indexOf(b) >= 0) {   
	        buf.append((char)b);   
	      } else {   
	        // Bytes are signed, so every non-ASCII byte is negative, is never found by indexOf and
	        // is always escaped. Masking each nibble with 0x0f keeps the hex index within 0..15.
	        buf.append('%').append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);   
	      }
	    }   
	    return buf.toString();   
	  }
	
	 public static String getHttpString(String address) throws IOException {
		byte[] b = EntityUtils.toByteArray(getHttpEntity(address));
		return new String(b, HTTP_TEXT_FORMAT);
	}
 	
	 public static byte[] getHttpByteArray(String address) throws IOException {
		return EntityUtils.toByteArray(getHttpEntity(address));
	}
	 
	 private static HttpEntity getHttpEntity(String address) throws IOException {
			Log.d("HTTP", address);
			HttpGet httpReqt = new HttpGet(address);
			// The entity is returned whatever the status code, so a non-2xx response body reaches
			// callers the same way as a normal one.
			HttpResponse httpResp = CLIENT.execute(httpReqt);
			return httpResp.getEntity();
	 }
}
