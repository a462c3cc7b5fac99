/*
 * The ordered list of one row's menu items. SwipeMenuLayout builds one view per item in this order
 * and reports that index on click.
 */
package com.rentavia.vwo.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，菜单项按添加顺序从左到右排列，下标即点击回调里的index。
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
