/*
 * Builds the title bar by inflating a fixed layout into this RelativeLayout, keeping references to
 * its five child views, and applying the XML attributes once in the constructor. After that,
 * callers change the bar only through the public setters. The text and image sure-buttons share
 * one click listener. setSureText and setSureImageViewDrawable make them mutually exclusive by
 * showing one and setting the other to GONE. The visibility methods mix GONE and INVISIBLE on
 * purpose, and that choice decides what setSureDisable(false) can bring back.
 */
package com.rentavia.vwo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 每个界面顶部的标题栏：左边返回/取消按钮，中间标题（标题右边可放一个小图标），右边文字按钮或图片按钮。
 * <p>
 * 布局里用命名空间 {@link #NAMESPACE} 的属性给出静态内容（值可以是文字或 @string）：
 * <ul>
 * <li>title：标题（也可以用 android:text）</li>
 * <li>cancleVisible="false"：不显示左边按钮（默认是返回箭头 "〈"）</li>
 * <li>sureText：右边按钮的文字（不写就不显示右边按钮）</li>
 * </ul>
 * 例：xmlns:titlebar="http://schemas.rentavia.com/titlebar" ... titlebar:title="@string/login" titlebar:sureText="注册"
 */
public class ViewTitleBar extends RelativeLayout {

	/** 标题栏自定义属性的命名空间 */
	private static final String NAMESPACE = "http://schemas.rentavia.com/titlebar";
	/**
	 * Used only as a fallback, so that android:text can supply the title when the custom title
	 * attribute is absent.
	 */
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private TextView tvCancle;
	private TextView tvTitle;
	private ImageView imagevCenterRight;
	private TextView tvSure;
	private ImageView imagevSure;

	public ViewTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		tvCancle = (TextView) findViewById(R.id.tv_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		imagevCenterRight = (ImageView) findViewById(R.id.imagev_title_bar_center_right);
		tvSure = (TextView) findViewById(R.id.tv_title_bar_sure);
		imagevSure = (ImageView) findViewById(R.id.imagev_title_bar_sure);

		// attrs can be null when the view is created in code; in that case the layout's own
		// defaults stay.
		if (attrs != null) {
			String title = getAttrString(attrs, NAMESPACE, "title");
			if (title == null) {
				title = getAttrString(attrs, ANDROID_NAMESPACE, "text");
			}
			if (title != null) {
				tvTitle.setText(title);
			}
			// Because the default is true, the left button is hidden only when cancleVisible is
			// explicitly false, and even then it is made INVISIBLE and keeps its space.
			if (!attrs.getAttributeBooleanValue(NAMESPACE, "cancleVisible", true)) {
				setCancleVisible(false);
			}
			String sureText = getAttrString(attrs, NAMESPACE, "sureText");
			if (sureText != null) {
				setSureText(sureText);
			}
		}
	}

	/** 属性值：@string 引用或直接写的文字，没有写返回 null */
	private String getAttrString(AttributeSet attrs, String namespace, String name) {
		// A resource id of 0 means the value is not a reference. For example, "@string/login"
		// resolves to the localized text, while plain text is returned exactly as written, and a
		// missing attribute gives null.
		int resId = attrs.getAttributeResourceValue(namespace, name, 0);
		if (resId != 0) {
			return getContext().getString(resId);
		}
		return attrs.getAttributeValue(namespace, name);
	}

	/** 左边按钮的点击 */
	public void setCancleListen(View.OnClickListener listener) {
		tvCancle.setOnClickListener(listener);
	}

	/** 右边按钮（文字或图片）的点击 */
	public void setSureListen(View.OnClickListener listener) {
		// Both views get the same listener, so callers need not know which sure-button is
		// currently showing.
		tvSure.setOnClickListener(listener);
		imagevSure.setOnClickListener(listener);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	/** 右边显示文字按钮 */
	public void setSureText(String text) {
		tvSure.setText(text);
		tvSure.setVisibility(View.VISIBLE);
		imagevSure.setVisibility(View.GONE);
	}

	/** 右边显示图片按钮 */
	public void setSureImageViewDrawable(int resId) {
		imagevSure.setImageResource(resId);
		imagevSure.setVisibility(View.VISIBLE);
		tvSure.setVisibility(View.GONE);
	}

	/** 标题右边的小图标（传透明色即不显示图标） */
	public void setCenterRightImage(int resId) {
		imagevCenterRight.setImageResource(resId);
		imagevCenterRight.setVisibility(View.VISIBLE);
	}

	/** true：右边按钮不可用并隐藏 */
	public void setSureDisable(boolean disable) {
		tvSure.setEnabled(!disable);
		imagevSure.setEnabled(!disable);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
		// it is disabled.
		if (disable) {
			tvSure.setVisibility(View.INVISIBLE);
			imagevSure.setVisibility(View.INVISIBLE);
		} else {
			// Re-enabling restores only views that are INVISIBLE. A button set to GONE by
			// setSureText, setSureImageViewDrawable or hideSure therefore stays hidden.
			if (tvSure.getVisibility() == View.INVISIBLE) {
				tvSure.setVisibility(View.VISIBLE);
			}
			if (imagevSure.getVisibility() == View.INVISIBLE) {
				imagevSure.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 左边按钮显示文字 */
	public void setCancleText(String text) {
		tvCancle.setText(text);
		tvCancle.setVisibility(View.VISIBLE);
	}

	public void setCancleVisible(boolean visible) {
		// INVISIBLE keeps the left button's space in the layout, so the title does not move when
		// the button is hidden.
		tvCancle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 隐藏右边按钮 */
	public void hideSure() {
		// GONE is used here, so a later setSureDisable(false) will not make these buttons
		// reappear.
		tvSure.setVisibility(View.GONE);
		imagevSure.setVisibility(View.GONE);
	}
}
