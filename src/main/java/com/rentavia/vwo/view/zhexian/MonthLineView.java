/*
 * Draws a line chart of integers over a row of labels: index i gets a column of equal width, with
 * its label below the baseline and its value as a dot joined to the previous one. The setters only
 * store the lists and request layout and drawing. onMeasure and onDraw both take the column count
 * as the longer list, so dots past the last label are still drawn. Heights are scaled so the
 * largest value reaches the top margin.
 */
package com.rentavia.vwo.view.zhexian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 月步数折线图：底部为日期（固定31个），每个数据点画在对应日期上方，数据可以少于日期。
 */
public class MonthLineView extends View {

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<Integer> dataList = new ArrayList<Integer>();

	private Paint linePaint;
	private Paint pointPaint;
	private Paint textPaint;
	private Paint gridPaint;
	private float density;
	/** 每个日期所占宽度 */
	private int itemWidth;

	public MonthLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// 30 dp per column is the natural width that onMeasure asks for.
		itemWidth = (int) (30 * density);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xff60d0e2);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setStyle(Paint.Style.STROKE);

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(0xffff8e42);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff7e8182);
		textPaint.setTextSize(10 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);

		gridPaint = new Paint();
		gridPaint.setColor(0xffdee1e2);
		gridPaint.setStrokeWidth(density);
	}

	/**
	 * 底部日期
	 */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		// The caller's list is kept as given, and null becomes empty so drawing never meets null.
		// Layout is requested because the width depends on the size.
		this.bottomTextList = bottomTextList == null ? new ArrayList<String>() : bottomTextList;
		requestLayout();
		postInvalidate();
	}

	/**
	 * 每天的步数
	 */
	public void setDataList(ArrayList<Integer> dataList) {
		this.dataList = dataList == null ? new ArrayList<Integer>() : dataList;
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(bottomTextList.size(), dataList.size());
		// For example, 31 columns want 930 dp. An exact parent width overrides this, and onDraw
		// then spreads the columns over whatever width results.
		int width = Math.max(count * itemWidth, getSuggestedMinimumWidth());
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = resolveSize((int) (200 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = Math.max(bottomTextList.size(), dataList.size());
		if (count == 0) {
			return;
		}
		// Columns share the actual width evenly.
		float step = getWidth() * 1.0f / count;
		float bottomTextHeight = 20 * density;
		// The top margin leaves room for a number above the highest dot; bottom leaves a 20 dp
		// strip for labels drawn 5 dp above the edge.
		float top = 20 * density;
		float bottom = getHeight() - bottomTextHeight;

		// 底线和日期
		canvas.drawLine(0, bottom, getWidth(), bottom, gridPaint);
		for (int i = 0; i < bottomTextList.size(); i++) {
			float x = step * i + step / 2;
			canvas.drawText(bottomTextList.get(i), x, getHeight() - 5 * density, textPaint);
		}

		// max stays 0 when all values are null, zero or negative.
		int max = 0;
		for (Integer value : dataList) {
			if (value != null && value > max) {
				max = value;
			}
		}
		if (dataList.isEmpty()) {
			return;
		}
		// 折线和数据点，最大值画在顶部
		float lastX = 0;
		float lastY = 0;
		for (int i = 0; i < dataList.size(); i++) {
			int value = dataList.get(i) == null ? 0 : dataList.get(i);
			float x = step * i + step / 2;
			// For example, bottom 180, top 20, max 8000 and value 4000 give 180 − 160 × 4000 /
			// 8000 = 100. With max 0 every dot sits on the baseline and nothing is divided.
			float y = max == 0 ? bottom : bottom - (bottom - top) * value / max;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, 3 * density, pointPaint);
			// Zero values get a dot but no number.
			if (value > 0) {
				canvas.drawText(String.valueOf(value), x, y - 6 * density, textPaint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
