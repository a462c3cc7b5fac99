/*
 * A confirm/cancel dialog with a single text view. The constructor sets the layout
 * (dialog_sure_and_cancel by default) and finds sure_and_cancel_title_text, then lets the base
 * class wire dialog_sureand_btn and dialog_canceland_btn to dismiss. Both text setters write the
 * same view.
 */
package com.rentavia.vwo.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 确定/取消对话框。没有设置监听的按钮点击后只关闭对话框；设置了监听则由调用者关闭。
 */
public class TitleSureAndCancelDialog extends BaseSureAndCancelDialog {

	private TextView sure_and_cancel_title_text;

	public TitleSureAndCancelDialog(Context context) {
		this(context, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
	}

	public TitleSureAndCancelDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		sure_and_cancel_title_text = (TextView) findViewById(R.id.sure_and_cancel_title_text);
		initButtons(R.id.dialog_sureand_btn, R.id.dialog_canceland_btn);
	}

	public void setsure_and_cancel_title_text(String text) {
		sure_and_cancel_title_text.setText(text);
	}

	/**
	 * 与setsure_and_cancel_title_text相同，设置对话框的提示内容
	 */
	public void setContextText(String text) {
		sure_and_cancel_title_text.setText(text);
	}

	/**
	 * Only the confirm label can be changed here; the cancel label stays as the layout defines it.
	 */
	public void setdialog_sureand_btn_text(String text) {
		dialog_sureand_btn.setText(text);
	}
}
