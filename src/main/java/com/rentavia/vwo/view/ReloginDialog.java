/*
 * Builds a re-login prompt that blocks the user until they confirm. Builder inflates
 * dialog_relogin into a plain Dialog that neither the back key nor an outside touch can close, so
 * its confirm button is the only way out. Pressing it dismisses the dialog and then calls
 * UserService.clearUserInfo.
 */
package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.UserService;

/**
 * 登录失效（token失效或在别处登录）时提示重新登录。确定后清除用户信息并回到登录页面。
 */
public class ReloginDialog extends Dialog {

	public ReloginDialog(Context context) {
		super(context, R.style.Theme_dialog);
	}

	/**
	 * Builder is an inner class, not a static one, so a Builder can only be made through an
	 * existing ReloginDialog instance. create() returns a new Dialog, not that outer instance.
	 */
	public class Builder {

		private Context context;
		private String title;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Dialog create() {
			final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
			dialog.setContentView(R.layout.dialog_relogin);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView dialog_relogin_title = (TextView) dialog.findViewById(R.id.dialog_relogin_title);
			dialog_relogin_title.setText(title);
			TextView dialog_relogin_sure_btn = (TextView) dialog.findViewById(R.id.dialog_relogin_sure_btn);
			dialog_relogin_sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 清除用户信息，退出并跳转到登录页面
					new UserService(null).clearUserInfo();
				}
			});
			return dialog;
		}
	}
}
