/*
 * Binds a list of Comment objects to list rows, one row per comment. Each row shows the comment's
 * alias, content and time, and loads its picture from the comment's path through an
 * AsyncImageLoader. getView reuses the recycled row when one is passed in and otherwise inflates a
 * new one, then looks up the child views on every call. The list is held by reference, so getCount
 * follows any later changes the caller makes to it.
 */
package com.draritix.paoqian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.model.Comment;
import com.draritix.paoqian.ui.R;

import java.util.List;

/**
 * 评论信息
 */
public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Comment> list;
	private Context mContext;

	/**
	 * A single loader per adapter serves every row's picture request.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public CommentAdapter(Context context, List<Comment> list) {
		super();
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow row order and do not stay with a comment
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated with no parent, so the layout's root layout params are not applied here.
			v = inflater.inflate(R.layout.app_news_item, null);
		}
		ImageView image = (ImageView) v.findViewById(R.id.main_img);
		TextView item_author = (TextView) v.findViewById(R.id.item_author);
		TextView item_num = (TextView) v.findViewById(R.id.item_num);
		TextView item_date = (TextView) v.findViewById(R.id.item_date);
		Log.i("###############", list.get(position).getContent() + ">>>>>>>"
				+ list.get(position).getAlias());
		item_author.setText(list.get(position).getAlias());
		item_num.setText(list.get(position).getContent());
		item_date.setText(list.get(position).getTime());

		// 加载显示图片
		asyncImageLoader.loadDrawable(
				list.get(position).getPath(), image,
				new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable,
					ImageView imageView, String imageUrl) {
				// Puts the drawable on the ImageView the loader hands back for this request.
				imageView.setImageDrawable(imageDrawable);
			}
		});
		return v;
	}
}
