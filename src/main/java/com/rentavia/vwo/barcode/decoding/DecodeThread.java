/*
 * Runs the looper thread on which DecodeHandler decodes frames. The constructor builds the zxing
 * hint map: formats, an optional character set and the point callback. run() prepares a looper,
 * creates the handler on this thread, opens a latch and loops until DecodeHandler receives QUIT.
 * getHandler blocks on that latch, so it returns only after run() has created the handler. Calling
 * it before start() blocks until the thread is started.
 */
package com.rentavia.vwo.barcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.rentavia.vwo.barcode.CaptureActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：有自己的Looper，解码在DecodeHandler里进行。
 */
final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;
	private final Map<DecodeHintType, Object> hints;
	private Handler handler;
	/**
	 * A count of one, released once in run() after the handler field is set.
	 */
	private final CountDownLatch handlerInitLatch;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// 没有指定格式时：二维码、一维码和DataMatrix
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// A null or empty argument is replaced with a new Vector holding the default formats
			// listed below.
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.DATA_MATRIX);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.CODE_93);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.ITF);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Lets the reader report candidate points while it is still decoding.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			// Waits for run() to create the handler. The latch's countDown/await pair also makes
			// the handler field visible to the calling thread.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		// After an interrupt the wait ends early, so this can be null if run() has not reached the
		// assignment.
		return handler;
	}

	@Override
	public void run() {
		// prepare must come first: the Handler constructor binds to the current thread's looper
		// and fails without one.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Counted down only after the handler is assigned, so a caller released by await never
		// sees it unset.
		handlerInitLatch.countDown();
		// Blocks here processing DECODE messages until DecodeHandler calls quit.
		Looper.loop();
	}
}
