/*
 * A dialog with a title and a text field, built on BaseSureAndCancelDialog. The given layout must
 * contain the dialog_input_input, dialog_input_title, dialog_input_sure and dialog_input_cancel
 * ids, and both buttons just dismiss until a listener replaces that.
 */
package com.rentavia.vwo.view.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 输入对话框：标题、输入框、确定/取消。input在构造时已创建，调用者可在show之前设置它。
 */
public class InputDialog extends BaseSureAndCancelDialog {

	public EditText input;
	private TextView dialog_input_title;

	public InputDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		input = (EditText) findViewById(R.id.dialog_input_input);
		dialog_input_title = (TextView) findViewById(R.id.dialog_input_title);
		initButtons(R.id.dialog_input_sure, R.id.dialog_input_cancel);
	}

	public void setdialog_input_title(String text) {
		dialog_input_title.setText(text);
	}

	public void setdialog_input_hint(String hint) {
		input.setHint(hint);
	}
}
