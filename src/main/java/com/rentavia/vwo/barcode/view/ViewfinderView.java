/*
 * Draws the scan overlay from CameraManager's framing rectangle: a dimmed area outside the frame,
 * corner marks, a moving laser line and candidate points. Each onDraw reschedules itself for the
 * frame area every 30 ms, moving the laser a step each time. Points arrive from the decode thread
 * into a list that onDraw swaps out under the object lock. Setting a result bitmap switches to a
 * static view of that bitmap with no rescheduling; drawViewfinder clears it and restarts the
 * animation.
 */
package com.rentavia.vwo.barcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.rentavia.vwo.barcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描框：框外半透明遮罩、四角、上下移动的扫描线和找到的可能点；解码成功后在框内显示条码图片。
 */
public final class ViewfinderView extends View {

	/**
	 * Milliseconds between animation frames; ten times this while the camera has no framing rect.
	 */
	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	/**
	 * Its alpha byte is higher than MASK_COLOR's, so the area outside the frame darkens once a
	 * result is shown.
	 */
	private static final int RESULT_COLOR = 0xb0000000;
	private static final int CORNER_COLOR = 0xff60d0e2;
	private static final int LASER_COLOR = 0xff60d0e2;
	private static final int POINT_COLOR = 0xc0ffbd21;
	/**
	 * Limits the points kept between two draws; extra points are dropped.
	 */
	private static final int MAX_RESULT_POINTS = 20;

	private final Paint paint;
	private final float density;
	private Bitmap resultBitmap;
	/** 扫描线距框顶的距离 */
	private int laserOffset;
	/** 扫描框下边界，第一次画出扫描框后才有值 */
	private int scanBottom;
	/**
	 * Replaced rather than cleared on each draw, so the list drawn is one the decode thread no
	 * longer writes to.
	 */
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			// 相机还没打开，稍后再画
			postInvalidateDelayed(ANIMATION_DELAY * 10);
			return;
		}
		// Updated on every draw, so getScanBottom follows any change in the frame.
		scanBottom = frame.bottom;
		int width = getWidth();
		int height = getHeight();

		// 框外遮罩
		paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
		// These four rectangles, the top band, left strip, right strip and bottom band, cover
		// everything outside the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// 显示解码成功的条码图片
			paint.setAlpha(0xff);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			// Returns without rescheduling, so the animation stays stopped until drawViewfinder or
			// drawResultBitmap invalidates the view.
			return;
		}

		// 四个角
		int cornerLength = (int) (20 * density);
		// Sizes are in dp. At density 2, corners are 40 px long and 8 px thick.
		int cornerWidth = (int) (4 * density);
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 上下移动的扫描线
		laserOffset += (int) (3 * density);
		// Keeps the laser inside the frame. For example, with a 400 px frame at density 2, the
		// offset grows 6 px per frame and returns to 0 once it reaches 392.
		if (laserOffset >= frame.height() - cornerWidth) {
			laserOffset = 0;
		}
		paint.setColor(LASER_COLOR);
		int laserTop = frame.top + laserOffset;
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2 * density, paint);

		// 找到的可能点（坐标在预览框内）
		List<ResultPoint> currentPossible;
		// Swapped under the same lock as addPossibleResultPoint, so each point is drawn for one
		// frame only.
		synchronized (this) {
			currentPossible = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>(5);
		}
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		// Points are in preview coordinates. The width check prevents division by zero.
		if (!currentPossible.isEmpty() && previewFrame != null && previewFrame.width() > 0) {
			// Maps preview coordinates to view coordinates. For example, with a 600 px frame and a
			// 300 px preview rect, scaleX is 2 and a point at x 50 is drawn at frame.left + 100.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();
			paint.setColor(POINT_COLOR);
			for (ResultPoint point : currentPossible) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
						3 * density, paint);
			}
		}

		// Only the frame area is redrawn, since the mask and corners do not change between frames.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 清掉结果图片，重新画扫描框
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * 在扫描框内显示解码成功的条码图片，可以为null
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		if (possibleResultPoints.size() < MAX_RESULT_POINTS) {
			possibleResultPoints.add(point);
		}
	}

	/**
	 * 扫描框下边界（本控件坐标），扫描框画出来之前为0
	 */
	public int getScanBottom() {
		return scanBottom;
	}
}
