package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 设置条目：左边标题，右边信息文字和箭头。
 * 标题取自布局里的android:text（或title）属性，图标取自android:src（或icon）属性，信息取自info属性。
 */
public class SetItemView extends LinearLayout {

	private ImageView set_item_icon;
	private TextView set_item_title;
	private TextView set_item_info;

	public SetItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_set_item, this, true);
		set_item_icon = (ImageView) findViewById(R.id.set_item_icon);
		set_item_title = (TextView) findViewById(R.id.set_item_title);
		set_item_info = (TextView) findViewById(R.id.set_item_info);
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			int padding = (int) (15 * getResources().getDisplayMetrics().density);
			setPadding(padding, 0, padding, 0);
		}
		if (getMinimumHeight() == 0) {
			setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		}
		setClickable(true);
		if (attrs == null) {
			return;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("text".equals(name) || "title".equals(name)) {
				set_item_title.setText(getAttrText(attrs, i));
			} else if ("info".equals(name)) {
				set_item_info.setText(getAttrText(attrs, i));
			} else if ("src".equals(name) || "icon".equals(name)) {
				int res = attrs.getAttributeResourceValue(i, 0);
				if (res != 0) {
					set_item_icon.setImageResource(res);
					set_item_icon.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 属性值可以是字符串资源，也可以是直接写的文字
	 */
	private CharSequence getAttrText(AttributeSet attrs, int index) {
		int res = attrs.getAttributeResourceValue(index, 0);
		if (res != 0) {
			return getResources().getText(res);
		}
		return attrs.getAttributeValue(index);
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
