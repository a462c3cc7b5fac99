/*
 * A shared base for dialogs with a confirm button and a cancel button. A subclass calls
 * setContentView first and then initButtons with its two view ids, which wires both buttons to
 * dismiss. A listener given later replaces that default entirely, so it must dismiss the dialog
 * itself.
 */
package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 带确定/取消两个按钮的对话框的共同部分。没有设置监听的按钮点击后只关闭对话框；设置了监听则由调用者关闭。
 */
abstract class BaseSureAndCancelDialog extends Dialog {

	protected TextView dialog_sureand_btn;
	protected TextView dialog_canceland_btn;

	BaseSureAndCancelDialog(Context context, int style) {
		super(context, style);
	}

	/**
	 * setContentView之后调用：找到两个按钮，默认点击关闭对话框
	 */
	protected void initButtons(int sureId, int cancelId) {
		dialog_sureand_btn = (TextView) findViewById(sureId);
		dialog_canceland_btn = (TextView) findViewById(cancelId);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		dialog_sureand_btn.setOnClickListener(dismissListener);
		dialog_canceland_btn.setOnClickListener(dismissListener);
	}

	/**
	 * Only valid after initButtons has run, since the button fields are null until then.
	 */
	public void setSureListener(View.OnClickListener listener) {
		dialog_sureand_btn.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		dialog_canceland_btn.setOnClickListener(listener);
	}
}
