/*
 * Draws the view's drawable as a circle. The image is center-cropped onto an offscreen bitmap the
 * size of the view, then drawn with SRC_IN onto a second bitmap that already holds an opaque
 * circle, so only the pixels inside the circle survive. With no drawable, or before layout gives
 * the view a size, it falls back to ImageView's own drawing.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：先画圆形遮罩，再用SRC_IN画图片（居中裁剪），只留下圆内的部分。
 */
public class RoundImageViewByXfermode extends ImageView {

	private Paint mPaint;
	private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// 把图片按居中裁剪画到一张和控件一样大的图上
		Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas srcCanvas = new Canvas(src);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, width, height);
		} else {
			// Taking the larger ratio makes the image cover both sides. For example, a 200x200
			// view and a 400x300 drawable give a scale of max(0.5, 0.667) = 0.667 and a size of
			// 266x200, so left is -33 and about 33px are cut off on each side.
			float scale = Math.max(width * 1.0f / dw, height * 1.0f / dh);
			int sw = (int) (dw * scale);
			int sh = (int) (dh * scale);
			int left = (width - sw) / 2;
			int top = (height - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}
		drawable.draw(srcCanvas);

		// 圆形遮罩 + SRC_IN
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas outCanvas = new Canvas(out);
		mPaint.setXfermode(null);
		outCanvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
		mPaint.setXfermode(mXfermode);
		outCanvas.drawBitmap(src, 0, 0, mPaint);
		mPaint.setXfermode(null);

		canvas.drawBitmap(out, 0, 0, null);
		src.recycle();
	}
}
