/*
 * Loads images by URL and keeps every decoded drawable in a map keyed by URL. On a cache hit it
 * calls the callback at once on the caller's thread and returns the drawable. On a miss it returns
 * null, then downloads and decodes on a new thread, stores the result and posts the callback to
 * the main thread. Failed loads are not cached and never reach the callback.
 */
package com.draritix.paoqian.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片，加载过的图片留作下次使用
 */
public class AsyncImageLoader {

	private final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		// A null or empty URL returns null without any callback.
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				Drawable cached = imageCache.get(imageUrl);
				// The callback runs while the cache lock is still held.
				imageCallback.imageLoaded(cached, imageView, imageUrl);
				return cached;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, drawable);
				}
				// The callback runs on the main looper, so it may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Drawable loadImageFromUrl(String url) {
		try {
			byte[] data = HttpUtils.getHttpByteArray(url);
			// A null array makes data.length throw NullPointerException, which the
			// RuntimeException branch turns into null. Undecodable bytes give a null bitmap and
			// also return null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap == null ? null : new BitmapDrawable(null, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
