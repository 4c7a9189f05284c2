/*
 * Holds no state; each call returns whatever the static helper returns for str.
 */
package com.draritix.paoqian.utils;

/**
 * MD5摘要，由 ActivityUtil.getMD5Str 计算
 */
public class MD5 {

	public String getMD5ofStr(String str) {
		return ActivityUtil.getMD5Str(str);
	}
}
