/*
 * A confirm/cancel dialog with a title and a message, built either from the fixed
 * dialog_title_message_sure_and_cancel layout or from a caller's layout sized in dp. Both
 * constructors finish in init(), which looks up the title and message views and hands the two
 * button ids to initButtons. The setters therefore work only after construction.
 */
package com.rentavia.vwo.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 带标题和内容的确定/取消对话框。没有设置监听的按钮点击后只关闭对话框。
 */
public class TitleAndMessageSureAndCancelDialog extends BaseSureAndCancelDialog {

	private TextView dialog_title_text;
	private TextView dialog_message_text;

	public TitleAndMessageSureAndCancelDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_title_message_sure_and_cancel);
		init();
	}

	/**
	 * @param width  对话框宽度，单位dp
	 * @param height 对话框最小高度，单位dp（内容更多时按内容撑高，按钮不会被截掉）
	 */
	public TitleAndMessageSureAndCancelDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		// The layout is inflated with no parent, so the root's own layout attributes are dropped
		// and the explicit LayoutParams below supply the size. For example, a width of 280 at
		// density 2 gives 560px, and the height wraps the content.
		View view = LayoutInflater.from(context).inflate(layout, null);
		view.setMinimumHeight(AndroidUtil.dipToPx(context, height));
		setContentView(view, new ViewGroup.LayoutParams(AndroidUtil.dipToPx(context, width),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		init();
	}

	private void init() {
		dialog_title_text = (TextView) findViewById(R.id.dialog_title_text);
		dialog_message_text = (TextView) findViewById(R.id.dialog_message_text);
		initButtons(R.id.dialog_sureand_btn, R.id.dialog_canceland_btn);
	}

	public void setTitleText(String text) {
		dialog_title_text.setText(text);
	}

	public void setMessageText(String text) {
		dialog_message_text.setText(text);
	}

	public void setdialog_sureand_btn_text(String text) {
		dialog_sureand_btn.setText(text);
	}

	public void setdialog_canceland_btn_text(String text) {
		dialog_canceland_btn.setText(text);
	}
}
