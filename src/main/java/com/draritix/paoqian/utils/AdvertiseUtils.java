/*
 * Runs an auto-rotating banner. initAdGallery binds a one-item list to a PageGallery and keeps a
 * weak reference to it. On its first call it starts a daemon thread that posts to the static
 * Handler every five seconds, unless a touch is in progress. The handler calls autoAdGallery,
 * which moves the selection forward by one and wraps to 0. Static fields carry the shared state:
 * adFlag keeps the loop running and blocks a second thread, hasTouched goes from the touch
 * listener to the thread, and gallery holds the view that was initialized last.
 */
package com.draritix.paoqian.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.draritix.paoqian.adapter.GalleryImageAdapter;
import com.draritix.paoqian.model.BusinessInfo;
import com.draritix.paoqian.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告工具
 */

public class AdvertiseUtils 
{
	
	/**
	 * Turned true when the rotation thread starts. The loop ends once it is false, and while it is
	 * true later initAdGallery calls start no second thread.
	 */
	public static boolean adFlag = false;
	private static final int AD_GALLERY = 0;
	private static WeakReference<PageGallery> gallery = new WeakReference<PageGallery>(null);
	/**
	 * The last index autoAdGallery reaches before it wraps back to 0.
	 */
	private static int LENGTH = 3;
	/**
	 * True from a down or move until an up or cancel, which pauses rotation while a finger is on
	 * the banner.
	 */
	private static boolean hasTouched = false;
	private static List<BusinessInfo> list = new ArrayList<BusinessInfo>();
	
	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that creates it, so
	 * autoAdGallery runs on that thread and not on the sleeping worker.
	 */
	public static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case AD_GALLERY:
				{
					autoAdGallery();
					break;
				}
			}
			
		}
		
	};

		// 加载广告滚动轮播图
		static{
			// Runs once when the class loads, filling the shared list with one entry that holds
			// the R.drawable.ad resource id before any adapter reads it.
			list.clear();
			BusinessInfo info = new BusinessInfo();
			info.setResid(R.drawable.ad);
			list.add(info);
		}
		/**
		 * 初始化广告图
		 */
		public static void initAdGallery(PageGallery adGallery, Activity activity)
		{
			adGallery.setAdapter(new GalleryImageAdapter(activity, list));
			
			
			adGallery.setSpacing(1);//两图之间的间距
			adGallery.setFocusable(true);//设置获取焦点
			adGallery.setFocusableInTouchMode(true);//设置触屏焦点
			adGallery.requestFocus();
			/**设置图片滚动一张到另外一张*/
			gallery = new WeakReference<PageGallery>(adGallery);
			if (!adFlag) {
				adFlag = true;
				autoAdGalleryThread(activity);
			}
			adGallery.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
						{
							hasTouched = true;
							break;
						}
						case MotionEvent.ACTION_MOVE:
						{
							hasTouched = true;
							break;
						}
						case MotionEvent.ACTION_UP:
						{
							hasTouched = false;
							break;
						}
						case MotionEvent.ACTION_CANCEL:
						{
							hasTouched = false;
							break;
						}
					}
					// Returning false leaves the event to the gallery's own handling; this
					// listener only records touch state.
					return false;
				}
			});

		}

		public static void autoAdGalleryThread(Context context)
		{
			Thread thread = new Thread() {
				@Override
				public void run() {
					while (adFlag) {
						try {
							// Ticks every five seconds. A tick that falls during a touch is
							// skipped, so the next move comes at least five seconds later.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							// An interrupt ends the thread for good; adFlag stays true, so no new
							// thread is started afterwards.
							return;
						}
						if (!hasTouched) {
							handler.sendEmptyMessage(AD_GALLERY);
						}
					}
				}
			};
			// As a daemon, the loop does not keep the process alive on its own.
			thread.setDaemon(true);
			thread.start();
		}
		/**
		 * 广告图点击
		 */
		public static void clickAdGallery(PageGallery adGallery, final Context mContext)
		{
			adGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
				}
				
			});

		}

		 /**
		 * 循环广告图
		 */
		private static void autoAdGallery()
		{
			// Requires initAdGallery to have run first, since gallery is only set there. The
			// reference is weak, so a finished screen's gallery is freed and then skipped.
			PageGallery gallery = AdvertiseUtils.gallery.get();
			if (gallery == null) {
				return;
			}
			int idx = gallery.getSelectedItemPosition();
			// With LENGTH 3, selected position 2 goes to 0 and position 0 goes to 1, giving the
			// cycle 0, 1, 2, 0.
			if (idx == LENGTH-1){
				idx = 0;
			}
			else{
				idx += 1;
			}
			Log.i("######autoAdGallery#######", idx+">>>>>>>>>>");
			gallery.setSelection(idx);
		}
}
