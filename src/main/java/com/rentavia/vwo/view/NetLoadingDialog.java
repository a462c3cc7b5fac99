/*
 * Behaves exactly like LoadingDialog and passes the context straight through; callers show it and
 * dismiss it around a request.
 */
package com.rentavia.vwo.view;

import android.content.Context;

import com.rentavia.vwo.view.dialog.LoadingDialog;

/**
 * 网络请求时显示的加载对话框，和LoadingDialog一样，请求结束后由调用者dismiss。
 */
public class NetLoadingDialog extends LoadingDialog {

	public NetLoadingDialog(Context context) {
		super(context);
	}
}
