/*
 * Marks POI search results on an AMap map. For a tapped item it builds a popup from the popup
 * layout, filled with that item's title and snippet. The list is kept locally because getPopupView
 * receives only an index into it.
 */
package com.draritix.paoqian.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.PoiOverlay;
import com.draritix.paoqian.ui.R;

import java.util.List;

/**
 * 搜索结果图层，气泡显示地点名称和地址
 */
public class MyPoiOverlay extends PoiOverlay {
	private Context context;
	private List<PoiItem> poiItems;

	public MyPoiOverlay(Context context, Drawable drawable, List<PoiItem> poiItems) {
		super(drawable, poiItems);
		this.context = context;
		this.poiItems = poiItems;
	}

	@Override
	protected View getPopupView(int index) {
		// The layout is inflated anew on each call, with no parent.
		View view = LayoutInflater.from(context).inflate(R.layout.popup, null);
		((TextView) view.findViewById(R.id.PoiName)).setText(poiItems.get(index).getTitle());
		((TextView) view.findViewById(R.id.PoiAddress)).setText(poiItems.get(index).getSnippet());
		return view;
	}
}
