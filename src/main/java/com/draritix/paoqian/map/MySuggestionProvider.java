/*
 * Stores recent search queries for suggestions. AUTHORITY must match the provider authority
 * declared in the manifest.
 */
package com.draritix.paoqian.map;

import android.content.SearchRecentSuggestionsProvider;

/**
 * 地点搜索的历史记录
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.mapabc.cn.apis.poisearch.MySuggestionProvider";

	public MySuggestionProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
