/*
 * Builds a two-button dialog with a title and message from the dialog_edit_custom layout. Builder
 * collects the texts, listeners and cancelability; create inflates the layout, fills the views and
 * wires the buttons, but does not show the dialog. Builder is an inner class, so creating one
 * needs an existing DialogEditCustom instance.
 */
package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 自定义对话框：标题、内容和左右两个按钮，由Builder创建。
 */
public class DialogEditCustom extends Dialog {

	public DialogEditCustom(Context context) {
		super(context, R.style.Theme_dialog);
	}

	public class Builder {

		private Context context;
		private boolean cancelable;
		private String title;
		private String message;
		/**
		 * String resource ids. 0 means unset, and then the button keeps the text from the layout.
		 */
		private int negativeText;
		private int positiveText;
		private View.OnClickListener negativeListener;
		private View.OnClickListener positiveListener;

		/**
		 * @param cancelable 是否可以按返回键取消
		 */
		public Builder(Context context, boolean cancelable) {
			this.context = context;
			this.cancelable = cancelable;
		}

		public Builder setTitle(int title) {
			// The title is resolved from its resource id right away, while the message is taken as
			// a ready string.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(int text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public DialogEditCustom create() {
			final DialogEditCustom dialog = new DialogEditCustom(context);
			dialog.setContentView(R.layout.dialog_edit_custom);
			dialog.setCancelable(cancelable);
			// Touches outside never close the dialog; only the back key does, and only when
			// cancelable is true.
			dialog.setCanceledOnTouchOutside(false);
			((TextView) dialog.findViewById(R.id.dialog_edit_custom_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_edit_custom_message)).setText(message);
			// 左边为negative按钮，右边为positive按钮；没有监听时点击只关闭对话框
			TextView negative = (TextView) dialog.findViewById(R.id.dialog_canceland_btn);
			TextView positive = (TextView) dialog.findViewById(R.id.dialog_sureand_btn);
			// A custom listener replaces this default, so it must call dismiss itself if the
			// dialog should close.
			View.OnClickListener dismissListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			if (negativeText != 0) {
				negative.setText(negativeText);
			}
			if (positiveText != 0) {
				positive.setText(positiveText);
			}
			negative.setOnClickListener(negativeListener != null ? negativeListener : dismissListener);
			positive.setOnClickListener(positiveListener != null ? positiveListener : dismissListener);
			return dialog;
		}
	}
}
