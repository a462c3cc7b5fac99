// Stand-in for xUtils 2.x BitmapDisplayConfig (the library has no artifact here): only what the app's callers need.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * 图片显示配置：加载中显示的图片
 */
public class BitmapDisplayConfig {
	/**
	 * Only the loading image is kept; the xUtils class also holds the load-failed image, target
	 * size, animation and bitmap config.
	 */
	private Bitmap loadingBitmap;

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}
}
