/*
 * Hosts one title bar and one fragment container, and gives subclasses and their fragments calls
 * to configure the left and right title buttons. onCreate builds the bar, sends both button clicks
 * through the stored type and listeners, and adds the fragment from createFragment on first
 * creation. A left click passes through cancleListener, then runs finish or onBackPressed
 * depending on cancleType. onBackPressed in turn defers to backPreesedListener when one is set.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

/**
 * 一个标题栏 + 一个 fragment 的界面。子类在 createFragment() 里给出第一个 fragment，放在 R.id.fl_content 里；
 * 之后的 fragment 自己 replace 到 fl_content，并通过下面的方法设置标题栏。
 * <p>
 * 左边按钮类型（setTitleBarCancleType）：1 返回（同返回键）；2 取消（关闭界面）；3 不显示。<br>
 * 右边按钮类型（setTitleBarSureType）：4 不显示；5 "完成"；7 帮助 "?"；10 setTitleSureImage 设置的图片。<br>
 * SureTitleClickListener.onClick() 返回 true 时再执行按钮本来的动作（左边按钮：返回/关闭），返回 false 表示已处理。
 */
public abstract class BaseFragmentActivity extends com.rentavia.vwo.activity.BaseFragmentActivity {

	public static final int TITLE_CANCLE_BACK = 1;
	public static final int TITLE_CANCLE_CLOSE = 2;
	public static final int TITLE_CANCLE_NONE = 3;
	public static final int TITLE_SURE_COMPLETE = 5;
	public static final int TITLE_SURE_HELP = 7;
	public static final int TITLE_SURE_IMAGE = 10;

	/** 标题栏按钮的点击 */
	public interface SureTitleClickListener {
		/** @return true 继续执行按钮默认的动作，false 已处理 */
		boolean onClick();
	}

	/** 返回键的处理，设置后代替默认的返回 */
	public interface OnBackPreesedListener {
		void onBackPress();
	}

	private ViewTitleBar titleBar;
	/**
	 * The left button acts as back until a setter changes it.
	 */
	private int cancleType = TITLE_CANCLE_BACK;
	private SureTitleClickListener cancleListener;
	private SureTitleClickListener sureListener;
	/**
	 * 0 means no image has been set, and setTitleBarSureType then leaves the bar unchanged for
	 * type 10.
	 */
	private int sureImage;
	private OnBackPreesedListener backPreesedListener;

	public abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);

		titleBar = (ViewTitleBar) findViewById(R.id.viewtitle_base_fragment);
		// Starts with the Activity's current title; later setTitle calls reach the bar through
		// onTitleChanged.
		titleBar.setTitle(getTitle());
		// The right button stays hidden until setTitleBarSureType or setTitleBarSure shows it.
		titleBar.hideSure();
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the default action runs; a listener that returns false
				// suppresses it.
				if (cancleListener == null || cancleListener.onClick()) {
					if (cancleType == TITLE_CANCLE_CLOSE) {
						finish();
					} else {
						// onBackPressed below may hand off to backPreesedListener instead of the
						// default back handling.
						onBackPressed();
					}
				}
			}
		});
		titleBar.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					// The return value is ignored because the right button has no default action.
					sureListener.onClick();
				}
			}
		});

		// After recreation the fragment manager restores the earlier fragment, so one is added
		// only on a fresh start. createFragment may return null to leave fl_content to the
		// subclass.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
			Fragment fragment = createFragment();
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
			}
		}
	}

	/** setTitle(String)/setTitle(int) 都会走到这里，标题显示在标题栏上 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// titleBar is null until onCreate finds it, so earlier title changes only reach the
		// Activity itself.
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	public void setTitleBarCancleType(int type) {
		setTitleBarCancleType(type, null);
	}

	/** 左边按钮：类型 1 返回、2 取消、3 不显示 */
	public void setTitleBarCancleType(int type, SureTitleClickListener listener) {
		// Stored before the switch, so later clicks use the new type in every branch.
		cancleType = type;
		cancleListener = listener;
		switch (type) {
		case TITLE_CANCLE_CLOSE:
			titleBar.setCancleText(getString(R.string.cancel));
			titleBar.setCancleVisible(true);
			break;
		case TITLE_CANCLE_NONE:
			titleBar.setCancleVisible(false);
			break;
		// TITLE_CANCLE_BACK and any unknown number show the back arrow.
		default:
			titleBar.setCancleText("〈");
			titleBar.setCancleVisible(true);
			break;
		}
	}

	/** 左边按钮显示文字，默认动作是返回 */
	public void setTitleBarCancle(String text, SureTitleClickListener listener) {
		// Always resets the action to back, whatever type was set before.
		cancleType = TITLE_CANCLE_BACK;
		cancleListener = listener;
		titleBar.setCancleText(text);
		titleBar.setCancleVisible(true);
	}

	/** 右边按钮：类型 4 不显示、5 完成、7 帮助、10 图片（setTitleSureImage） */
	public void setTitleBarSureType(int type, SureTitleClickListener listener) {
		sureListener = listener;
		switch (type) {
		case TITLE_SURE_COMPLETE:
			titleBar.setSureText(getString(R.string.complete));
			break;
		case TITLE_SURE_HELP:
			titleBar.setSureText("?");
			break;
		case TITLE_SURE_IMAGE:
			// setTitleSureImage must be called first: setTitleSureImage(icon) followed by
			// setTitleBarSureType(10, l) shows the icon, while with sureImage 0 nothing changes.
			if (sureImage != 0) {
				titleBar.setSureImageViewDrawable(sureImage);
			}
			break;
		default:
			// Type 4 and any unknown type hide the button, though the listener is still stored.
			titleBar.hideSure();
			break;
		}
	}

	/** 右边按钮显示文字 */
	public void setTitleBarSure(String text, SureTitleClickListener listener) {
		sureListener = listener;
		titleBar.setSureText(text);
	}

	/** 右边按钮类型 10 时显示的图片 */
	public void setTitleSureImage(int resId) {
		sureImage = resId;
	}

	public void setBackPreesedListener(OnBackPreesedListener listener) {
		backPreesedListener = listener;
	}

	@Override
	public void onBackPressed() {
		// A listener set here replaces the default back completely, including the fragment pop and
		// the finish.
		if (backPreesedListener != null) {
			backPreesedListener.onBackPress();
		} else {
			super.onBackPressed();
		}
	}
}
