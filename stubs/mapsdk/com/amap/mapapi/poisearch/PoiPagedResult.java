/* Stand-in for the map SDK (which can't be had here): a search's results, page by page. */
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiPagedResult {
	private static final int PAGE_SIZE = 10;
	private final List<PoiItem> items;

	PoiPagedResult(List<PoiItem> items) {
		this.items = items;
	}

	/** Pages count from 1. */
	public List<PoiItem> getPage(int page) throws AMapException {
		if (page < 1) {
			throw new AMapException("page " + page);
		}
		int from = Math.min((page - 1) * PAGE_SIZE, items.size());
		return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
	}
}
