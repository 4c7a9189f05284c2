/*
 * A Gallery that decides for each gesture whether to take touches from its children. It records
 * the down point; once a move passes a density-scaled bound it locks to vertical, never
 * intercepting, or to horizontal, intercepting so the gallery scrolls. Down, up and cancel also go
 * to Gallery's onTouchEvent so it follows the whole gesture, and onFling returns false so a fling
 * does not jump pages.
 */
package com.draritix.paoqian.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * 图库 轮播
 * 
 */

public class PageGallery extends Gallery
{

	private static final int DRAG_BOUNDS_IN_DP = 10;

	private float mTouchStartX;

	private float mTouchStartY;

	private int mDragBoundsInPx = 0;

	private static final int SCROLL_LOCK_NONE = 0;

	private static final int SCROLL_LOCK_VERTICAL = 1;

	private static final int SCROLL_LOCK_HORIZONTAL = 2;

	private int mScrollLock = SCROLL_LOCK_NONE;

	private Context context;

	public PageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		initialize();
	}

	public PageGallery(Context context, TextView tvPageIndex)
	{
		super(context);

		this.context = context;
		initialize();
	}

	private void initialize()
	{
		setSpacing(5);
		setHorizontalFadingEdgeEnabled(false);

		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 10 dp to pixels with rounding: at density 1.5 that is 15.5, truncated to 15 px.
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * scale + 0.5F);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();

		boolean shouldIntercept = false;

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();
			mScrollLock = SCROLL_LOCK_NONE;
			// Giving the down to the Gallery here lets it track the gesture even when a child ends
			// up handling the events.
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mScrollLock != SCROLL_LOCK_VERTICAL)
			{
				float touchDistanceX = ev.getX() - mTouchStartX;
				float touchDistanceY = ev.getY() - mTouchStartY;
				// Vertical is tested first, so a diagonal past both bounds locks vertical. After
				// that, later moves are ignored until the next down. A horizontal lock returns
				// true, and the rest of the gesture then goes to this view's onTouchEvent.
				if (Math.abs(touchDistanceY) > mDragBoundsInPx)
				{
					mScrollLock = SCROLL_LOCK_VERTICAL;
				}
				else if (Math.abs(touchDistanceX) > mDragBoundsInPx)
				{
					mScrollLock = SCROLL_LOCK_HORIZONTAL;
					shouldIntercept = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(ev);

			break;
		}
		return shouldIntercept;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// 不处理快速滑动
		return false;
	}

}
