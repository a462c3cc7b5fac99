/*
 * An input dialog with a title, an explanatory message and a text field, built on
 * BaseSureAndCancelDialog. The layout passed in must contain the dialog_input_and_hint ids for the
 * input, title, message, sure and cancel views. Both buttons only dismiss until a listener is set.
 */
package com.rentavia.vwo.view.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 输入对话框：标题、说明文字、输入框、确定/取消。
 */
public class InputAndHint extends BaseSureAndCancelDialog {

	/**
	 * Public so callers can read or preset the text directly.
	 */
	public EditText input;
	private TextView dialog_input_and_hint_title;
	private TextView dialog_input_and_hint_message;

	public InputAndHint(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		input = (EditText) findViewById(R.id.dialog_input_and_hint_input);
		dialog_input_and_hint_title = (TextView) findViewById(R.id.dialog_input_and_hint_title);
		dialog_input_and_hint_message = (TextView) findViewById(R.id.dialog_input_and_hint_message);
		initButtons(R.id.dialog_input_and_hint_sure, R.id.dialog_input_and_hint_cancel);
	}

	public void setdialog_input_and_hint_title(String text) {
		dialog_input_and_hint_title.setText(text);
	}

	public void setdialog_input_and_hint_message(String text) {
		dialog_input_and_hint_message.setText(text);
	}

	public void setinputHint(String hint) {
		input.setHint(hint);
	}
}
