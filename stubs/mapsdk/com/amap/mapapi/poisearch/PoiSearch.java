/*
 * Stand-in for the map SDK (which can't be had here): a keyword search over a small table of
 * places that it holds.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/** name, address, latitude, longitude */
	private static final Object[][] PLACES = {
		{ "天安门广场", "北京市东城区东长安街", 39.903, 116.397 },
		{ "故宫博物院", "北京市东城区景山前街4号", 39.916, 116.397 },
		{ "王府井步行街", "北京市东城区王府井大街", 39.914, 116.411 },
		{ "北京站", "北京市东城区毛家湾胡同甲13号", 39.903, 116.427 },
		{ "西单商场", "北京市西城区西单北大街120号", 39.910, 116.374 },
		{ "前门大街", "北京市东城区前门大街", 39.896, 116.398 },
		{ "景山公园", "北京市西城区景山西街44号", 39.925, 116.396 },
		{ "北海公园", "北京市西城区文津街1号", 39.926, 116.389 },
	};

	private final Query query;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		String word = query.keyword == null ? "" : query.keyword.trim();
		if (word.length() == 0) {
			throw new AMapException("empty keyword");
		}
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (Object[] place : PLACES) {
			if (((String) place[0]).contains(word) || ((String) place[1]).contains(word)) {
				GeoPoint point = new GeoPoint((int) ((Double) place[2] * 1e6), (int) ((Double) place[3] * 1e6));
				found.add(new PoiItem(point, (String) place[0], (String) place[1]));
			}
		}
		return new PoiPagedResult(found);
	}

	public static class Query {
		final String keyword;

		/**
		 * This stub drops category and city, so every search runs over the same fixed table of
		 * places, unlike the SDK's query, which narrows the search by them.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
		}
	}
}
