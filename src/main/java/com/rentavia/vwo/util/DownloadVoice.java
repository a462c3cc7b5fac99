package com.rentavia.vwo.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		// 同名的语音已经下载过，直接使用
		if (file.exists() && file.length() > 0) {
			return 1;
		}
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "download fail, code:" + conn.getResponseCode() + " url:" + urlStr);
				return -1;
			}
			input = conn.getInputStream();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// 删除没有下载完的文件，下次重新下载
			file.delete();
			return -1;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
