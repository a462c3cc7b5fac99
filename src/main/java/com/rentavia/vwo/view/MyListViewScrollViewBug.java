/*
 * Measures itself tall enough for every row, so the enclosing ScrollView does all the scrolling.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部行的高度测量，不再自己滚动。
 */
public class MyListViewScrollViewBug extends ListView {

	public MyListViewScrollViewBug(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with MAX_VALUE >> 2 lets ListView add up every row's height, and the shift keeps
		// the size inside MeasureSpec's 30-bit size field.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
