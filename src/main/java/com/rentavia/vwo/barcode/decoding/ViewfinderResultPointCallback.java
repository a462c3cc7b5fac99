/*
 * Forwards each candidate point that zxing reports during decoding to the viewfinder. The call
 * arrives on the decode thread. The view queues the point and draws it on its next animation
 * frame.
 */
package com.rentavia.vwo.barcode.decoding;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.rentavia.vwo.barcode.view.ViewfinderView;

/**
 * 解码过程中找到的可能的点，画到扫描框上
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// addPossibleResultPoint is synchronized, so this decode-thread call can safely overlap
		// onDraw on the UI thread.
		viewfinderView.addPossibleResultPoint(point);
	}
}
