/*
 * Static helpers for Android screens: showing toasts, masking an EditText's text, checking a JSON
 * reply's "res" field, hashing a string to hex MD5 and formatting a number to three decimals. The
 * methods share no state and can be called in any order.
 */
package com.draritix.paoqian.utils;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Activity界面常用处理
 * 
 */
public class ActivityUtil {
	/**
	 * Listview 默认观察数
	 */
	public static final int LISTVIEW_PAGESIZE=16;
	/**
	 * Listview 最大观察数
	 */
	public static final int LISTVIEW_MAX_PAGESIZE=500;
	/**
	 * toast提示
	 */
	public static void showToast(Context mContext,int text,int leng){
		Toast.makeText(mContext, text, leng).show();
	}
	/**
	 * toast提示
	 */
	public static void showToast(Context mContext,String text,int leng){
		Toast.makeText(mContext,text, leng).show();
	}
	/**
	 * 设置文本框密码格式
	 */
	public static void setPasswordType(EditText editText,boolean password){
		// Masking is only ever added. Passing false leaves the field as it is, so a mask that is
		// already set stays.
		if(password){
			editText.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
	/**
	 * 网络状态
	 * @throws JSONException 
	 */
	public static boolean isHttpStatus(JSONObject itemval) throws JSONException{
		// A null object gives false. A present object with no int "res" makes getInt throw
		// JSONException instead of returning false.
		if(itemval!=null){
			if(itemval.getInt("res")==1){
				return true;
			}
		}		
		return false;
	}
	/**
	 * MD5方法
	 */
	public static String getMD5Str(String str){ 
	       MessageDigest messageDigest = null; 

	       try{  
	           messageDigest = MessageDigest.getInstance("MD5");      
	           messageDigest.reset(); 
	           // The digest covers the UTF-8 bytes of str, so the same text hashes alike on every
	           // device.
	           messageDigest.update(str.getBytes("UTF-8")); 
	       } catch (NoSuchAlgorithmException e){
	           System.out.println("NoSuchAlgorithmException caught!"); 
	           System.exit(-1); 
	       } catch (UnsupportedEncodingException e){ 
	           e.printStackTrace(); 
	       }
	       byte[] byteArray = messageDigest.digest();
	       StringBuffer md5StrBuff = new StringBuffer();
	       for (int i = 0; i < byteArray.length; i++){
	           // Each byte is masked to 0..255 and written in lowercase hex. A one-digit value
	           // such as 0x0a prints as "a" and gets a leading "0", so the 16-byte MD5 digest
	           // always gives 32 characters.
	           if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
	               md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	           else
	               md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
	           } return md5StrBuff.toString();
	   }

	/**
	 * 格式化小数点
	 */
	public static String dataFormation(double data,int len){
		String value = "";
		// Only len 3 is handled. Any other len returns "0" whatever data is.
		switch (len) {
		case 3:
			DecimalFormat fnum = new DecimalFormat("#.###");
			// Forcing three fraction digits keeps trailing zeros: 2.5 gives "2.500" and 1.23456
			// gives "1.235". The decimal separator follows the default locale.
			fnum.setMinimumFractionDigits(3); 
			value = fnum.format(data);
			break;

		default:
			value = "0";
			break;
		}
		return value;
	}
	 	


}
