// Stand-in for xUtils 2.x BitmapUtils (the library has no artifact here). A working replacement:
// http(s) addresses load through Volley's ImageRequest, anything else is read as a local file path;
// results are kept in a memory cache and reported on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {
	private RequestQueue queue;
	private BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 内存缓存，按 uri 存放，大小为可用内存的八分之一（KB） */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
		}
	};

	public BitmapUtils(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** 加载过程中显示的图片 */
	public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
		defaultConfig.setLoadingBitmap(bitmap);
		return this;
	}

	/** 清除该 uri 的缓存，下次 display 重新加载 */
	public void clearCache(String uri) {
		// Removes only the memory entry, since this stub keeps no disk cache; xUtils' clearCache
		// also deletes the uri's cached file on disk.
		if (uri != null) {
			memoryCache.remove(uri);
		}
	}

	/**
	 * 显示图片：缓存命中直接回调；否则先显示加载中图片，再从网络（http/https）或本地文件加载。
	 * callBack 为 null 时成功后把图片设到 container 上。
	 */
	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> callback = callBack != null ? callBack : new DefaultCallBack<T>();
		if (uri == null || uri.length() == 0) {
			callback.onLoadFailed(container, uri, failedDrawable(container));
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			callback.onLoadCompleted(container, uri, cached, defaultConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (defaultConfig.getLoadingBitmap() != null && container instanceof ImageView) {
			((ImageView) container).setImageBitmap(defaultConfig.getLoadingBitmap());
		}
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			ImageRequest request = new ImageRequest(uri, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					memoryCache.put(uri, bitmap);
					callback.onLoadCompleted(container, uri, bitmap, defaultConfig, BitmapLoadFrom.URI);
				}
			}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onLoadFailed(container, uri, failedDrawable(container));
				}
			});
			// 只用内存缓存，clearCache 之后总是重新请求
			request.setShouldCache(false);
			queue.add(request);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = BitmapFactory.decodeFile(uri);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null) {
								callback.onLoadFailed(container, uri, failedDrawable(container));
							} else {
								memoryCache.put(uri, bitmap);
								callback.onLoadCompleted(container, uri, bitmap, defaultConfig, BitmapLoadFrom.URI);
							}
						}
					});
				}
			}).start();
		}
	}

	/** 失败时交给回调的图片：配置了加载中图片就用它 */
	private Drawable failedDrawable(View container) {
		// The loading image doubles as the failure image here; xUtils keeps a separate load-failed
		// image, set through configDefaultLoadFailedImage.
		if (defaultConfig.getLoadingBitmap() == null || container == null) {
			return null;
		}
		return new BitmapDrawable(container.getResources(), defaultConfig.getLoadingBitmap());
	}

	/** 未传回调时（应用只对 ImageView 这样用）：成功则显示图片，失败则显示失败图片 */
	private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {
		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
			if (drawable != null && container instanceof ImageView) {
				((ImageView) container).setImageDrawable(drawable);
			}
		}
	}
}
