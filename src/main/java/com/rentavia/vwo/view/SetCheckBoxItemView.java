package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 带开关的设置条目：左边标题，右边CheckBox。标题取自布局里的android:text（或title）属性。
 */
public class SetCheckBoxItemView extends LinearLayout {

	public CheckBox set_check_item_checkbox;
	private TextView set_check_item_title;

	public SetCheckBoxItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SetCheckBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_set_checkbox_item, this, true);
		set_check_item_title = (TextView) findViewById(R.id.set_check_item_title);
		set_check_item_checkbox = (CheckBox) findViewById(R.id.set_check_item_checkbox);
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			int padding = (int) (15 * getResources().getDisplayMetrics().density);
			setPadding(padding, 0, padding, 0);
		}
		if (getMinimumHeight() == 0) {
			setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		}
		if (attrs == null) {
			return;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("text".equals(name) || "title".equals(name)) {
				int res = attrs.getAttributeResourceValue(i, 0);
				if (res != 0) {
					set_check_item_title.setText(getResources().getText(res));
				} else {
					set_check_item_title.setText(attrs.getAttributeValue(i));
				}
			}
		}
	}

	/**
	 * 设置开关状态
	 */
	public void setcheckbox(boolean checked) {
		set_check_item_checkbox.setChecked(checked);
	}
}
