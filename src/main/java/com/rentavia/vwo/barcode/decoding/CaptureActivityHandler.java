/*
 * Coordinates CameraManager with a DecodeThread from the main thread. The constructor starts the
 * thread and the first frame and focus requests. DECODE_FAILED asks for the next frame and
 * AUTO_FOCUS re-arms focusing, both only in PREVIEW. DECODE_SUCCEEDED moves to SUCCESS, which ends
 * both loops. quitSynchronously moves to DONE, stops the preview and ends the thread.
 */
package com.rentavia.vwo.barcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.barcode.camera.CameraManager;
import com.rentavia.vwo.util.LogUtil;

import java.util.Vector;

/**
 * 扫描界面的状态机：开始预览后不断取帧交给解码线程，解码失败继续取下一帧，
 * 解码成功后交给CaptureActivity.handleDecode并停在成功状态（重新扫描要重建handler）。
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "CaptureActivityHandler";

	/**
	 * DECODE and QUIT are sent to the decode thread's handler; the other codes arrive here.
	 */
	public static final int AUTO_FOCUS = 1;
	public static final int DECODE = 2;
	public static final int DECODE_SUCCEEDED = 3;
	public static final int DECODE_FAILED = 4;
	public static final int QUIT = 5;

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		// Started before requestPreviewFrame below, which needs the decode thread's handler.
		decodeThread.start();
		// 开始预览并开始解码
		state = State.PREVIEW;
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// 预览中才继续对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			LogUtil.i(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap is optional and is null when the bundle has none.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 没有解出来，预览中则取下一帧；已成功或已停止则不再取
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			}
			break;
		}
	}

	/**
	 * 停止预览，结束解码线程并丢掉未处理的结果
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
		quit.sendToTarget();
		try {
			// Waits at most 500 ms, then continues even if the thread is still running.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results already queued, so none reach the activity after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
