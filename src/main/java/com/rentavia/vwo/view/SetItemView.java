/*
 * A settings row with a title on the left and an info text on the right. It inflates view_set_item
 * into itself, sets 15dp side padding and a 50dp minimum height, makes the whole row clickable and
 * takes its title from android:text. setInfo and getInfo write and read the right-hand text.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 设置条目：左边标题，右边信息文字和箭头。标题取自布局里的android:text属性。
 */
public class SetItemView extends LinearLayout {

	private TextView set_item_title;
	private TextView set_item_info;

	public SetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_set_item, this, true);
		set_item_title = (TextView) findViewById(R.id.set_item_title);
		set_item_info = (TextView) findViewById(R.id.set_item_info);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		// Lets the row itself take presses, so the listener from setItemClick fires for a tap
		// anywhere in it and receives this view.
		setClickable(true);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		set_item_title.setText(a.getText(0));
		a.recycle();
	}

	public void setTitle(String title) {
		set_item_title.setText(title);
	}

	public void setInfo(String info) {
		set_item_info.setText(info);
	}

	public String getInfo() {
		return set_item_info.getText().toString();
	}

	/**
	 * 点击整个条目时回调，回调参数就是这个SetItemView
	 */
	public void setItemClick(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
