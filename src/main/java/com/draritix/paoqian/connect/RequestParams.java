/*
 * Keeps key/value pairs in insertion order, duplicates included. getParams hands out the live list
 * itself.
 */
package com.draritix.paoqian.connect;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入的顺序保存
 */
public class RequestParams {

	private final List<String[]> params = new ArrayList<String[]>();

	public void add(String key, String value) {
		params.add(new String[] { key, value });
	}

	public List<String[]> getParams() {
		return params;
	}
}
