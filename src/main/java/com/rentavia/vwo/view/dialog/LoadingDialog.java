/*
 * A loading dialog that uses the dialog_loading layout. Outside touches do not close it, but the
 * back key still can, because cancelable is left at its default.
 */
package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 加载中对话框，点击外部不关闭，由调用者dismiss。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 对话框距屏幕顶部的距离，单位dp；不设置时居中显示
	 */
	public void setMargintop(int margintop) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// TOP gravity makes params.y an offset from the top edge instead of from the center.
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.y = AndroidUtil.dipToPx(getContext(), margintop);
		getWindow().setAttributes(params);
	}
}
