/*
 * A plain holder that SwipeMenuLayout reads when it builds and sizes the menu. The title and the
 * background are resolved from resources at set time through the stored Context; the other fields
 * are raw values. Width defaults to 0, and the total menu width is the sum of the item widths, so
 * an item without setWidth takes no space.
 */
package com.rentavia.vwo.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、文字、文字大小(sp)、文字颜色和宽度(px)。
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable background;
	private int titleSize;
	private int titleColor;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 背景资源，可以是颜色也可以是图片
	 */
	public void setBackground(int resId) {
		this.background = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
