// Stand-in for xUtils 2.x BitmapLoadFrom (the library has no artifact here): where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * Lacks the DISK_CACHE value of the xUtils enum, because this stub keeps no disk cache.
 */
public enum BitmapLoadFrom {
	/** 内存缓存 */
	MEMORY_CACHE,
	/** 网络地址或本地文件 */
	URI
}
