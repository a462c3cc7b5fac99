/*
 * One settings row given by three Android resource ids (text, icon, right-hand button icon), all
 * set once by the constructor.
 */
package com.rentavia.vwo.modle;

/**
 * 设置列表的一项：文字、图标、右边按钮图标
 */
public class MySetItem {
	public int mStringResid;
	public int mImageResId;
	public int mImagebtnResId;

	public MySetItem(int stringResid, int imageResId, int imagebtnResId) {
		this.mStringResid = stringResid;
		this.mImageResId = imageResId;
		this.mImagebtnResId = imagebtnResId;
	}
}
