/*
 * Called once for each newly created row layout, to fill its empty SwipeMenu.
 */
package com.rentavia.vwo.view.swipemenulistview;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
