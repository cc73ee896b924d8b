package com.branotia.volley;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.branotia.model.Country;

import java.util.ArrayList;

/**
 * The app's Application: one Volley request queue and image loader for all screens, and the
 * session state they share.
 */
public class AppController extends Application {

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	public boolean isLogin = false;
	/**
	 * First name of the logged-in user.
	 */
	public String UNAME;
	/**
	 * Number of products in the cart, shown on the cart badge.
	 */
	public static int cartItem = 0;
	/**
	 * 0 lets the product page add to the cart; any other value turns it into a mail inquiry.
	 */
	public static int status = 0;
	/**
	 * When false the cart and its icons are hidden and "Add to cart" reads "Contact Us".
	 */
	public boolean checkOutEnable = true;
	/**
	 * Country list fetched once per session; null until then.
	 */
	public ArrayList<Country> countries;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the Application is created.
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on first use with the application context, so it holds no activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// Uses the same request queue, so image loads and API calls share its threads.
			mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
		}
		return mImageLoader;
	}

	/**
	 * The tag is set on the request so that requests can be cancelled as a group.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	/**
	 * Memory cache for the image loader, sized to an eighth of the app's memory.
	 */
	private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		public LruBitmapCache() {
			// Counted in kilobytes: with 256 MB max memory, 262144 KB / 8 gives 32768 KB.
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Must be in kilobytes like the maximum; a 100x100 ARGB_8888 bitmap counts 40000 /
			// 1024 = 39.
			return value.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
