/*
 * Feeds a Gallery banner with image views whose drawables come from each BusinessInfo's resid. Any
 * position maps onto the list by modulo, so scrolling never reaches an end.
 */
package com.draritix.paoqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.draritix.paoqian.model.BusinessInfo;

import java.util.List;

/**
 * 广告图，循环显示列表中的图片
 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusinessInfo> list;

	public GalleryImageAdapter(Context context, List<BusinessInfo> list) {
		mContext = context;
		this.list = list;
	}

	/**
	 * The banner selects positions past the list's end, so every position is served and wraps
	 * round the list.
	 */
	@Override
	public int getCount() {
		// An empty list reports 0 positions. Otherwise getItem and getView would compute position
		// % 0 and throw ArithmeticException.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 items, position 7 maps to index 7 % 3 = 1, the second item.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw, unwrapped position, so two positions that show the same item get
		// different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already an ImageView; anything else is
		// replaced by a new one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setImageResource(list.get(position % list.size()).getResid());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return image;
	}
}
