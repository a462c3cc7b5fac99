/*
 * Attaches one shared click listener to several views, or one checked-change listener to several
 * check boxes, looping over the varargs in a single call.
 */
package com.rentavia.vwo.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class ListenerUtil {
	public static void setListener(View.OnClickListener listen,View ...views){
		for (View view : views) {
			view.setOnClickListener(listen);
		}
	}
	
	public static void setListener(CompoundButton.OnCheckedChangeListener listen,CheckBox ...boxs){
		for (CheckBox box : boxs) {
			box.setOnCheckedChangeListener(listen);
		}
	}
}
