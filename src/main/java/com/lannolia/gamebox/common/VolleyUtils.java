package com.lannolia.gamebox.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 整个应用共用一个Volley请求队列和图片加载器.
 */
public class VolleyUtils {
	/**
	 * One queue and one loader per process, created on first use.
	 */
	private static RequestQueue queue = null;
	private static ImageLoader imageLoader = null;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			// The application context keeps the shared queue from holding the Activity that first
			// asked.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	/**
	 * synchronized so two first callers cannot create two loaders.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getQueue(context), new ImageLoader.ImageCache() {
				// sizeOf is not overridden, so 40 counts bitmaps, not bytes: at most 40 images
				// whatever their size.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					// Beyond 40 entries the least recently used bitmap is dropped.
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
