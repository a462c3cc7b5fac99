/*
 * Starts a password reset by phone number. The confirm button is enabled only when the trimmed
 * input has 7 to 15 characters. Pressing it asks the server whether the account exists, and a
 * dialog asks before an SMS code is sent. After a successful send, the number goes to the
 * registered callback. Each step runs inside the callback of the one before, using Volley requests
 * on a queue created with the view. A missing account shows a hint dialog, and a failed send shows
 * a toast.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.CheckPhoneVolleyHttp;
import com.rentavia.vwo.http.GetSmsVolleyHttp;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class FindPasswordFragment extends BaseFragment {

	private ViewTitleBar viewtitle_forget_password;
	private EditText editt_find_password_number;
	private TextView tv_reset_sure;

	/**
	 * Needed for the whole flow: without it the confirm button sends no request.
	 */
	private OnFindPasswordSure mCallback;
	private RequestQueue mRequestQueue;
	/**
	 * Number read when confirm is pressed and reused for the dialog text, the SMS request and the
	 * callback, so edits made later do not change it within one flow.
	 */
	private String mNumber;
	DialogEditCustom mSmsDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_password_layout, container, false);
		// 初始化网络请求管理器
		mRequestQueue = Volley.newRequestQueue(getActivity());
		// 忘记密码页面元素
		viewtitle_forget_password = (ViewTitleBar) view.findViewById(R.id.viewtitle_forget_password);
		editt_find_password_number = (EditText) view.findViewById(R.id.editt_find_password_number);
		tv_reset_sure = (TextView) view.findViewById(R.id.tv_reset_sure);
		initView();
		return view;
	}

	private void initView() {
		viewtitle_forget_password.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the whole activity, not just this page.
				getActivity().finish();
			}
		});
		// 输入长度在 7~15 之间时按钮可用
		editt_find_password_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Surrounding spaces do not count; for example, "  1234567 " has length 7 and
				// enables the button.
				int length = s.toString().trim().length();
				if (length >= 7 && length <= 15) {
					tv_reset_sure.setEnabled(true);
				} else {
					tv_reset_sure.setEnabled(false);
				}
			}
		});
		tv_reset_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					checkPhone();
				}
			}
		});
	}

	/**
	 * 校验手机号是否存在
	 */
	private void checkPhone() {
		mNumber = editt_find_password_number.getText().toString().trim();
		// The number goes in the URL path as typed, and the parameter map stays empty.
		String Url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck" + "/" + mNumber;
		Map<String, String> params = new HashMap<>();
		CheckPhoneVolleyHttp checkPhoneVolleyHttp = new CheckPhoneVolleyHttp(getActivity(), mRequestQueue);
		checkPhoneVolleyHttp.setCallBack(new CheckPhoneVolleyHttp.CheckPhoneCallBack() {

			@Override
			public void checkPhoneNoExist() {

				// This dialog only closes itself, so the user stays on the page and can correct
				// the number.
				final HintDialog hintdialog = new HintDialog(getActivity(), R.layout.dialog_hint, R.style.Theme_dialog);
				hintdialog.setHintText(getResources().getString(R.string.account_no_exist));
				hintdialog.setCenterSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hintdialog.dismiss();
					}
				});

				hintdialog.show();
			}

			@Override
			public void checkPhoneExist() {
				// 弹窗,点击事件中向服务器发送得到验证码的请求
				showSmsCodeDialog();
			}
		});
		checkPhoneVolleyHttp.addJsonObjectRequest(Url, params);
	}

	/**
	 * 显示验证码页面
	 */
	private void showSmsCodeDialog() {
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(getActivity(),
				R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(getResources().getString(R.string.send_code_to) + mNumber);
		sureandcanceldialog.setSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is sent with type "2" as the last path segment of the SMS request;
				// the dialog closes whether or not the send later succeeds.
				getSmsCode(mNumber, "2");
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.setCancleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
			}
		});

		sureandcanceldialog.show();
	}

	/**
	 * 发送获取验证码的请求
	 * 
	 * @param number
	 */
	private void getSmsCode(String number, String type) {
		// Same pattern as checkPhone: all data is in the path, and the result comes back through
		// the callback set below.
		String Url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS" + "/" + number + "/" + type;
		Map<String, String> params = new HashMap<>();
		GetSmsVolleyHttp smshttp = new GetSmsVolleyHttp(getActivity(), mRequestQueue);
		smshttp.setCallback(new GetSmsVolleyHttp.SmsCodeCallBack() {

			@Override
			public void getSmsSuccess() {
				// 获取到验证码后跳转到验证界面
				if (mCallback != null) {
					// Only a successful send moves on, passing the number that the code was sent
					// to.
					mCallback.findPasswordSure(mNumber);
				}
			}

			@Override
			public void getSmsFaile() {
				// 获取验证码失败
				ToastUtil.showToast(getActivity(), R.string.get_code_faile, 3000);
			}
		});
		smshttp.addJsonObjectRequest(Url, params);
	}

	/**
	 * Must be set before the confirm button is pressed, or the flow does not start.
	 */
	public void setOnFindPasswordSure(OnFindPasswordSure callback) {
		mCallback = callback;
	}

	/**
	 * 修改密码回调
	 */
	public interface OnFindPasswordSure {
		public void findPasswordSure(String mNumber);
	}
}
