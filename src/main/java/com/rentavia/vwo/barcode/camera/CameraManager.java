/*
 * Owns the single Camera used for barcode scanning and everything derived from it. init creates
 * the instance once and get returns it. openDriver must run before any preview, frame or focus
 * request; these all do nothing while the camera is closed or not previewing. Frame and focus
 * requests register a Handler and message code on two reusable callbacks, each of which delivers
 * one message and then forgets the handler. The on-screen scan box is computed once per open and
 * mapped into preview coordinates for buildLuminanceSource.
 */
package com.rentavia.vwo.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.rentavia.vwo.util.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理（单例）：打开/关闭相机、预览、取一帧预览数据、自动对焦，以及屏幕上的扫描框。
 * 竖屏使用：预览旋转90度显示，解码前预览数据也旋转成竖屏（见DecodeHandler），
 * 所以这里的预览尺寸按竖屏（宽高互换）换算扫描框。
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";

	/**
	 * Bounds in screen pixels for the side of the scan box, applied in getFramingRect.
	 */
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MAX_FRAME_WIDTH = 720;

	/**
	 * Null until init, so get returns null before init has run.
	 */
	private static CameraManager cameraManager;

	/** 屏幕尺寸，竖屏：x为宽，y为高 */
	private final Point screenResolution;
	/** 相机预览尺寸，横向：x为长边 */
	private Point cameraResolution;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Min and max are taken so the point is portrait even when created in landscape; for
		// example, 1280x720 becomes (720, 1280).
		screenResolution = new Point(Math.min(dm.widthPixels, dm.heightPixels),
				Math.max(dm.widthPixels, dm.heightPixels));
		previewCallback = new PreviewCallback();
		autoFocusCallback = new AutoFocusCallback();
	}

	/**
	 * 打开相机并把预览显示到holder上。Camera.open()失败（无权限、被占用）时抛出RuntimeException。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				// 没有后置摄像头
				throw new RuntimeException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; frame data stays landscape.
			camera.setDisplayOrientation(90);
			setParameters();
		}
	}

	/**
	 * 选择最接近屏幕比例的预览尺寸
	 */
	private void setParameters() {
		Camera.Parameters parameters = camera.getParameters();
		// 预览是横向的，和竖屏的宽高互换后比较
		int wantWidth = screenResolution.y;
		int wantHeight = screenResolution.x;
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// Sum of the width and height gaps. For a 720x1280 screen wanting 1280x720, a
				// 1280x720 size scores 0 and 1920x1080 scores 1000. The lowest score wins, and
				// among equal scores the first is kept.
				long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			cameraResolution = new Point(best.width, best.height);
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		} else {
			// Without a size list, the current preview size is kept if valid; otherwise the screen
			// size is requested.
			Camera.Size size = parameters.getPreviewSize();
			if (size != null && size.width > 0 && size.height > 0) {
				cameraResolution = new Point(size.width, size.height);
			} else {
				cameraResolution = new Point(wantWidth, wantHeight);
				parameters.setPreviewSize(wantWidth, wantHeight);
				camera.setParameters(parameters);
			}
		}
		// Cleared because the preview mapping depends on the cameraResolution just chosen.
		framingRectInPreview = null;
		LogUtil.i(TAG, "preview size:" + cameraResolution.x + "x" + cameraResolution.y);
	}

	/**
	 * 关闭相机，没打开时什么也不做
	 */
	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// Both boxes are reset so the next open recomputes them.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Pending callbacks are detached, and their handlers cleared, so a late frame or focus
			// result after stopping is dropped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * 取一帧预览数据，以message（obj为byte[]，arg1/arg2为宽高）发给handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			// One-shot: the camera calls back only for the next frame, so each frame needs a new
			// request.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 自动对焦，完成后发message给handler
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			try {
				// Focusing repeats only because the receiver of message calls this again.
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦
				LogUtil.i(TAG, "autoFocus failed");
			}
		}
	}

	/**
	 * 屏幕上的扫描框（竖屏坐标），相机没打开时为null
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			// The side is 5/8 of the screen width, clamped. A 720x1280 screen gives 450, left
			// (720-450)/2=135 and top (1280-450)/3=276, so Rect(135,276,585,726). A 320-wide
			// screen gives 200, raised to 240.
			int width = screenResolution.x * 5 / 8;
			if (width < MIN_FRAME_WIDTH) {
				// Never wider than the screen: on a 200-wide screen the side stays 200.
				width = Math.min(MIN_FRAME_WIDTH, screenResolution.x);
			} else if (width > MAX_FRAME_WIDTH) {
				width = MAX_FRAME_WIDTH;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			// The box is square and sits one third of the way down the spare height rather than
			// centered.
			int topOffset = (screenResolution.y - width) / 3;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
		}
		return framingRect;
	}

	/**
	 * 扫描框在（旋转成竖屏后的）预览数据中的位置
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (frame == null || cameraResolution == null) {
				return null;
			}
			// 旋转后预览宽为cameraResolution.y，高为cameraResolution.x
			int previewWidth = cameraResolution.y;
			int previewHeight = cameraResolution.x;
			Rect rect = new Rect();
			// Each edge is scaled by the preview/screen ratio. With a 1920x1080 preview, the box
			// above becomes left 202, right 877, top 414 and bottom 1089 in the rotated 1080x1920
			// frame.
			rect.left = frame.left * previewWidth / screenResolution.x;
			rect.right = frame.right * previewWidth / screenResolution.x;
			rect.top = frame.top * previewHeight / screenResolution.y;
			rect.bottom = frame.bottom * previewHeight / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 用（已旋转成竖屏的）预览数据中扫描框内的部分构造亮度数据
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			// Without a box, the whole frame is decoded.
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		// Clamped so the crop origin lies inside the frame and the far edges do not pass its width
		// and height.
		int left = Math.max(0, Math.min(rect.left, width - 1));
		int top = Math.max(0, Math.min(rect.top, height - 1));
		int right = Math.min(rect.right, width);
		int bottom = Math.min(rect.bottom, height);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
	}

	/**
	 * 一帧预览数据回调，转发给handler
	 */
	final class PreviewCallback implements Camera.PreviewCallback {

		private Handler previewHandler;
		private int previewMessage;

		void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null && cameraResolution != null) {
				// arg1 and arg2 carry the unrotated landscape size, with the long side in arg1.
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
				// The handler is forgotten so one request can never send a second message.
				previewHandler = null;
			}
		}
	}

	/**
	 * 对焦完成后隔一段时间再次对焦
	 */
	final class AutoFocusCallback implements Camera.AutoFocusCallback {

		private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

		private Handler autoFocusHandler;
		private int autoFocusMessage;

		void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
			this.autoFocusHandler = autoFocusHandler;
			this.autoFocusMessage = autoFocusMessage;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// Delayed by 1500 ms so focusing restarts at that interval once the handler asks
				// again; obj carries the success flag.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	}
}
