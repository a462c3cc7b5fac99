/*
 * Fetches a voice clip into the app's private files directory. If a non-empty file with that name
 * already exists, it skips the network. After a failure it deletes any partial file, so the next
 * call downloads again.
 */
package com.rentavia.vwo.util;

import android.content.Context;

import java.io.File;

/**
 * 下载语音文件到 files/目录名/文件名（在调用的线程里执行）。
 */
public class DownloadVoice {

	private static final String TAG = "DownloadVoice";

	private DownloadVoice() {
	}

	/**
	 * @param urlStr 语音文件地址
	 * @param dirName 目录名，以 "/" 结尾，如 "TestRecord/"
	 * @param fileName 保存的文件名
	 * @return -1 下载失败，0 下载成功，1 文件已存在
	 */
	public static int downloadmp(Context context, String urlStr, String dirName, String fileName) {
		File file = new File(context.getFilesDir().getAbsolutePath() + "/" + dirName, fileName);
		// 同名的语音已经下载过，直接使用
		if (file.exists() && file.length() > 0) {
			return 1;
		}
		try {
			DownloadUtils.download(urlStr, file, false, null);
			return 0;
		} catch (Exception e) {
			LogUtil.i(TAG, "download fail:" + e + " url:" + urlStr);
			// 删除没有下载完的文件，下次重新下载
			file.delete();
			return -1;
		}
	}
}
