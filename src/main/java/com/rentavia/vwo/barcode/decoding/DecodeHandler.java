/*
 * Decodes one camera preview frame per message on the decode thread's looper and reports the
 * outcome to the activity's handler. A DECODE message carries a landscape frame, with width in
 * arg1 and height in arg2. The frame's luminance is rotated to portrait, cropped through
 * CameraManager and passed to the zxing reader. Each frame sends exactly one reply, success or
 * failure, unless the activity's handler is gone. QUIT stops this thread's looper. The reader is
 * built once with the thread's hints and reset after every attempt, so frames never share reader
 * state.
 */
package com.rentavia.vwo.barcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.barcode.camera.CameraManager;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

/**
 * 在解码线程中用zxing解码相机的一帧预览数据。
 * 结果以DECODE_SUCCEEDED（obj为Result，附带条码图片）或DECODE_FAILED发给CaptureActivityHandler。
 */
final class DecodeHandler extends Handler {

	private static final String TAG = "DecodeHandler";

	private final CaptureActivity activity;
	/**
	 * Reused for every frame; it keeps state between calls, which is why decodeSource resets it in
	 * a finally block.
	 */
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			// myLooper is the decode thread's looper here, so quitting it lets DecodeThread.run
			// return and the thread end.
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * 解码一帧预览数据。预览是横向的，先把亮度数据顺时针旋转90度成竖屏，再取扫描框内的部分。
	 */
	private void decode(byte[] data, int width, int height) {
		// A buffer shorter than width*height cannot hold the full Y plane, so the frame is
		// reported as failed and no pixels are read.
		if (data == null || data.length < width * height) {
			sendResult(null, null);
			return;
		}
		byte[] rotatedData = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row y becomes column height-1-y. For example, with width 4 and height 3, pixel
				// (x=0, y=0) at index 0 lands at 0*3+3-0-1 = 2. Only the first width*height bytes,
				// the Y plane, are read.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// After rotation the image is height wide and width tall, so the two dimensions are passed
		// swapped.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
		Result rawResult = decodeSource(source);
		Bitmap barcode = null;
		if (rawResult != null) {
			// The thumbnail is built only on success; the capture side receives it with the
			// result.
			int[] pixels = source.renderThumbnail();
			barcode = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		}
		sendResult(rawResult, barcode);
	}

	private Result decodeSource(LuminanceSource source) {
		Result rawResult = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有条码
		} finally {
			// Runs on both the success path and the no-barcode path, so the next frame starts from
			// a clean reader.
			multiFormatReader.reset();
		}
		return rawResult;
	}

	private void sendResult(Result rawResult, Bitmap barcode) {
		Handler handler = activity.getHandler();
		// A null handler means the capture side can no longer receive messages, so the result is
		// dropped.
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			LogUtil.i(TAG, "Found barcode:" + rawResult.getText());
			Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			// The key is shared with DecodeThread so the receiver can read the bitmap back out of
			// the bundle.
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, barcode);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
