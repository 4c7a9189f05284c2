/*
 * Global static state: typeid and typename stay null until assigned, and the app's directories are
 * built at class load from external storage, ending at <external>/.paoqian/log.
 */
package com.draritix.paoqian.utils;

import android.os.Environment;

/**
 * 全局变量类
 * 
 */

public class Constants {
	
	public static int typeid[];
	public static String typename[];
	public static final String EXTERNAL_STORAGE_DIR = Environment
			.getExternalStorageDirectory().toString();
	public static final String PAOQIAN_DIR = EXTERNAL_STORAGE_DIR
			+ "/.paoqian";
	public static final String ERROR_LOG_DIR = PAOQIAN_DIR + "/log";// app异常日志保存的路径。

}
