package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 输入对话框：标题、输入框、确定/取消。input在构造时已创建，调用者可在show之前设置它。
 */
public class InputDialog extends Dialog {

	public EditText input;
	private TextView dialog_input_title;
	private TextView dialog_sureand_btn;
	private TextView dialog_canceland_btn;

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public InputDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		input = (EditText) findViewById(R.id.dialog_input_input);
		dialog_input_title = (TextView) findViewById(R.id.dialog_input_title);
		dialog_sureand_btn = (TextView) findViewById(R.id.dialog_input_sure);
		dialog_canceland_btn = (TextView) findViewById(R.id.dialog_input_cancel);
		dialog_sureand_btn.setOnClickListener(dismissListener);
		dialog_canceland_btn.setOnClickListener(dismissListener);
	}

	public void setdialog_input_title(String text) {
		dialog_input_title.setText(text);
	}

	public void setdialog_input_hint(String hint) {
		input.setHint(hint);
	}

	public void setSureListener(View.OnClickListener listener) {
		dialog_sureand_btn.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		dialog_canceland_btn.setOnClickListener(listener);
	}
}
