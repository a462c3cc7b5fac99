/*
 * A settings row with a switch. The constructor inflates view_set_checkbox_item straight into this
 * horizontal LinearLayout and looks up the title and the checkbox. It then applies 15dp side
 * padding and a 50dp minimum height, and copies the android:text attribute into the title.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 带开关的设置条目：左边标题，右边CheckBox。标题取自布局里的android:text属性。
 */
public class SetCheckBoxItemView extends LinearLayout {

	/**
	 * Public so callers can read the state or attach a change listener directly. setcheckbox only
	 * calls setChecked, which also fires such a listener when the state changes.
	 */
	public CheckBox set_check_item_checkbox;
	private TextView set_check_item_title;

	public SetCheckBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_set_checkbox_item, this, true);
		set_check_item_title = (TextView) findViewById(R.id.set_check_item_title);
		set_check_item_checkbox = (CheckBox) findViewById(R.id.set_check_item_checkbox);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		set_check_item_title.setText(a.getText(0));
		a.recycle();
	}

	/**
	 * 设置开关状态
	 */
	public void setcheckbox(boolean checked) {
		set_check_item_checkbox.setChecked(checked);
	}
}
