/*
 * A single-button hint dialog. The constructor sets the given layout, finds the text and confirm
 * views by fixed ids, and makes confirm dismiss the dialog. Any custom layout must therefore
 * contain dialog_hint_text and dialog_hint_sure.
 */
package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 提示对话框：一段提示文字和一个居中的确定按钮。没有设置监听时，确定按钮只关闭对话框。
 */
public class HintDialog extends Dialog {

	private TextView dialog_hint_text;
	private TextView dialog_hint_sure_btn;

	public HintDialog(Context context) {
		this(context, R.layout.dialog_hint, R.style.Theme_dialog);
	}

	/**
	 * The layout is set before the lookups below because findViewById searches the dialog's
	 * content, which is empty until then.
	 */
	public HintDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		dialog_hint_text = (TextView) findViewById(R.id.dialog_hint_text);
		dialog_hint_sure_btn = (TextView) findViewById(R.id.dialog_hint_sure);
		// 默认点击确定关闭
		dialog_hint_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setHintText(String text) {
		dialog_hint_text.setText(text);
	}

	/**
	 * 设置后由调用者自己关闭对话框
	 */
	public void setCenterSureListener(View.OnClickListener listener) {
		dialog_hint_sure_btn.setOnClickListener(listener);
	}
}
