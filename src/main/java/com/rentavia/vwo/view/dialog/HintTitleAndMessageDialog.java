/*
 * A fixed-layout dialog that shows a title and a message. The constructor inflates
 * dialog_hint_title_and_message, keeps the two text views for the setters, and wires the confirm
 * button to dismiss. Its confirm listener cannot be replaced, so the button always just closes the
 * dialog.
 */
package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 带标题和内容的提示对话框，确定按钮关闭对话框。
 */
public class HintTitleAndMessageDialog extends Dialog {

	private TextView hint_title_text;
	private TextView hint_message_text;

	public HintTitleAndMessageDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_hint_title_and_message);
		hint_title_text = (TextView) findViewById(R.id.hint_title_text);
		hint_message_text = (TextView) findViewById(R.id.hint_message_text);
		TextView hint_sure_btn = (TextView) findViewById(R.id.hint_sure_btn);
		hint_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setHintTitleText(String text) {
		hint_title_text.setText(text);
	}

	public void setHintMessageText(String text) {
		hint_message_text.setText(text);
	}
}
