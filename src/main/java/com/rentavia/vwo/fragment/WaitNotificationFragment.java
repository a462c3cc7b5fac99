/*
 * Shows a notice screen with a square banner sized from the screen width, and reports a tap on the
 * acknowledge text through SureWaitNoticeCallback.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;

public class WaitNotificationFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sure_wait_notice, container, false);
		viewtitle_wait_notice = (ViewTitleBar) view.findViewById(R.id.viewtitle_wait_notice);
		imagev_verification_banner = (ImageView) view.findViewById(R.id.imagev_verification_banner);
		// Width and height both come from screen width times IMAGE_SCALE, giving a square; on a
		// 1080 px wide screen the banner is 540 by 540, with any fraction truncated by the cast.
		imagev_verification_banner.getLayoutParams().width = (int) (AndroidUtil.getScreenWidth(getActivity()) * IMAGE_SCALE);
		imagev_verification_banner.getLayoutParams().height = (int) (AndroidUtil.getScreenWidth(getActivity()) * IMAGE_SCALE);
		tv_know = (TextView) view.findViewById(R.id.tv_know);
		initView();
		return view;
	}

	private ViewTitleBar viewtitle_wait_notice;
	private ImageView imagev_verification_banner;
	private static final float IMAGE_SCALE = (float) 0.5;
	private TextView tv_know;

	private void initView() {
		tv_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no callback registered the tap is ignored; the field is read only at click
				// time, so setCallback may run before or after the view is created.
				if (mCallback != null)
					mCallback.onWaitCallback();
			}
		});
	}

	public interface SureWaitNoticeCallback {
		/**
		 * 点击了知道了回调
		 */
		void onWaitCallback();
	}

	private SureWaitNoticeCallback mCallback;

	public void setCallback(SureWaitNoticeCallback c) {
		mCallback = c;
	}
}
