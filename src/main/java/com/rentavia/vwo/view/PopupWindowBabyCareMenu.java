/*
 * A two-item popup menu inflated from popup_window_baby_care_menu and sized to its content. Each
 * item dismisses the popup, then calls the matching callback method if setMenuCallback supplied
 * one; otherwise a click only closes the menu.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentavia.vwo.R;

/**
 * 看护页右上角的菜单：足迹、通知。选择后关闭菜单并回调。
 */
public class PopupWindowBabyCareMenu extends PopupWindow {

	private BabyCareMenuCallbick mCallback;

	public interface BabyCareMenuCallbick {
		void onFootCallback();

		void onNoticeCallback();
	}

	public PopupWindowBabyCareMenu(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_window_baby_care_menu, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部关闭
		setFocusable(true);
		// The empty background, together with the focus and outside-touch settings, lets a tap
		// outside or the back key dismiss the menu.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		view.findViewById(R.id.tv_menu_footprint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the callback runs with the menu already closed.
				dismiss();
				if (mCallback != null) {
					mCallback.onFootCallback();
				}
			}
		});
		view.findViewById(R.id.tv_menu_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCallback != null) {
					mCallback.onNoticeCallback();
				}
			}
		});
	}

	public void setMenuCallback(BabyCareMenuCallbick callback) {
		mCallback = callback;
	}
}
