/*
 * Downloads a URL into a file on the calling thread and can resume. When appending, it asks for a
 * Range starting at the current file length and appends the body. It reports percentage changes
 * and completion through the listener and throws on a non-200/206 status or a short body. It
 * returns the bytes written in this call.
 */
package com.rentavia.vwo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载文件（在调用的线程里执行），下载过程中按百分比回调，失败时抛出异常。
 */
public class DownloadUtils {

	/**
	 * Timeouts are in milliseconds: 10 s to connect, 40 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int DATA_TIMEOUT = 40000;
	private static final int DATA_BUFFER = 8192;

	public interface DownloadListener {
		/** 下载进度 0~100，只在百分比变化时回调 */
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * @param append true 接着已有的文件继续下载，false 覆盖
	 * @return 下载的字节数
	 */
	public static long download(String urlStr, File dest, boolean append, DownloadListener downloadListener)
			throws Exception {
		int downloadProgress = 0;
		long remoteSize = 0;
		int currentSize = 0;
		long totalSize = -1;

		// Without append, an existing file is deleted before connecting, so a failed request
		// leaves no old copy behind.
		if (!append && dest.exists() && dest.isFile()) {
			dest.delete();
		}
		if (append && dest.exists()) {
			currentSize = (int) dest.length();
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream os = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(DATA_TIMEOUT);
			if (currentSize > 0) {
				// Asks only for the bytes after those already on disk; a 206 reply then carries
				// just the remainder.
				conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("download fail, http code " + code);
			}
			// This is -1 when the length is unknown, and then both progress reporting and the
			// completeness check are skipped. For a ranged reply it is the remaining size, so
			// progress covers only this call's part.
			remoteSize = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(dest, append);
			byte buffer[] = new byte[DATA_BUFFER];
			int readSize = 0;
			totalSize = 0;
			while ((readSize = is.read(buffer)) > 0) {
				os.write(buffer, 0, readSize);
				totalSize += readSize;
				if (downloadListener != null && remoteSize > 0) {
					// Multiplies in long before dividing, so large files do not overflow: 4096 of
					// 8192 bytes gives 409600 / 8192 = 50.
					int progress = (int) (totalSize * 100 / remoteSize);
					if (progress != downloadProgress) {
						downloadProgress = progress;
						downloadListener.downloading(downloadProgress);
					}
				}
			}
			os.flush();
			// A body shorter than the announced length throws, so downloaded() is never called for
			// a truncated file.
			if (remoteSize > 0 && totalSize < remoteSize) {
				throw new IOException("download incomplete " + totalSize + "/" + remoteSize);
			}
			if (downloadListener != null) {
				downloadListener.downloaded();
			}
		} finally {
			// Both streams and the connection are released on success and on failure alike.
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return totalSize;
	}
}
