/*
 * Shows a centered, long-duration toast built from a custom layout with two text lines and an
 * image, reusing one lazily created instance for every call. One overload plays a recording
 * animation and shows both lines; the other shows a single line with a chosen image. hide only
 * makes the layout invisible, and each show makes it visible again.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavia.vwo.R;

public class RentaviaChatToast extends Toast {

	private TextView textView;
	private TextView textView2;
	private ImageView ivImg;
	private View view;
	private static RentaviaChatToast instance;

	private RentaviaChatToast(Context context) {
		super(context);
		view = View.inflate(context, R.layout.item_chat_toast_layout, null);
		textView = (TextView) view.findViewById(R.id.tv_info1);
		textView2 = (TextView) view.findViewById(R.id.tv_info2);
		ivImg = (ImageView) view.findViewById(R.id.iv_img);
		this.setView(view);
		this.setDuration(Toast.LENGTH_LONG);
		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
	}
	
	public static void show (Context context, String info1, String info2){
		// The first caller's Context builds the instance; contexts passed on later calls are
		// ignored.
		if (instance==null)
			instance = new RentaviaChatToast(context);
		
		instance.view.setVisibility(View.VISIBLE);
		// The resource must yield an AnimationDrawable, because the next line casts the drawable
		// in order to start it.
		instance.ivImg.setImageResource(R.anim.anim_chat_record);
		((AnimationDrawable)instance.ivImg.getDrawable()).start();
		instance.textView2.setVisibility(View.VISIBLE);
		instance.textView.setText(info1);
		instance.textView2.setText(info2);
		
		instance.show();
	}
	
	public static void show(Context context, String info, int imgId){
		if (instance==null)
			instance = new RentaviaChatToast(context);
		
		instance.view.setVisibility(View.VISIBLE);
		instance.textView.setText(info);
		instance.textView2.setVisibility(View.GONE);
		instance.ivImg.setImageResource(imgId);
		
		instance.show();
	}

	public static void hide() {
		if (instance == null)
			return;
		instance.view.setVisibility(View.INVISIBLE);
	}
}
