package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;

import com.rentavia.vwo.R;

/**
 * 网络请求时显示的加载对话框，请求结束后由调用者dismiss。
 */
public class NetLoadingDialog extends Dialog {

	public NetLoadingDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_net_loading);
		setCanceledOnTouchOutside(false);
	}
}
