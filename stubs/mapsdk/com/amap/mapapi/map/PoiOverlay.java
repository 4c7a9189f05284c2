/* Stand-in for the map SDK (which can't be had here): markers for found places, with a popup. */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/**
 * Each marker is drawn with its bottom centre on the item's projected point; showPopupWindow keeps
 * one popup at a time as a top-centred child of the MapView, replacing the previous one.
 */
public class PoiOverlay extends Overlay {
	private final Drawable marker;
	private final List<PoiItem> items;
	private MapView mapView;
	private View popup;

	public PoiOverlay(Drawable marker, List<PoiItem> items) {
		this.marker = marker;
		this.items = items;
	}

	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	public void removeFromMap() {
		if (mapView != null) {
			mapView.getOverlays().remove(this);
			if (popup != null) {
				mapView.removeView(popup);
			}
			mapView.invalidate();
		}
	}

	public boolean showPopupWindow(int index) {
		if (mapView == null || index < 0 || index >= items.size()) {
			return false;
		}
		if (popup != null) {
			mapView.removeView(popup);
		}
		popup = getPopupView(index);
		mapView.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		return true;
	}

	/** The popup's view for the item at index; a subclass may give its own. */
	protected View getPopupView(int index) {
		TextView text = new TextView(mapView.getContext());
		text.setText(items.get(index).getTitle());
		return text;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (PoiItem item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			int w = Math.max(marker.getIntrinsicWidth(), 1);
			int h = Math.max(marker.getIntrinsicHeight(), 1);
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
