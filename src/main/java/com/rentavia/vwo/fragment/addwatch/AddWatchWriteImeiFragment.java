/*
 * Lets the user add a watch by typing a 15-character IMEI; Next hands the trimmed text to a
 * CheckCallBack registered through setCheckCallBack. A length filter and a text watcher work
 * together, keeping the input to at most 15 characters and enabling Next only at exactly 15. On
 * each resume it sets the host's title bar, including a help button that opens a web page chosen
 * by watch type. It also picks a guide image for the current watch type.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.CheckCallBack;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class AddWatchWriteImeiFragment extends BaseFragment {
	private View btnNext;
	private EditText etImei;
	private ImageView ivImeiInfo;
	private CheckCallBack callBack;
	private Activity activity;
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_write_imei, null);
		etImei = (EditText) view.findViewById(R.id.et_imei);
		etImei.setHint(R.string.add_watch_input_imei_hint);
		btnNext = view.findViewById(R.id.btn_next);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the check, so 15 typed characters with a leading space arrive as
				// 14; with no callback set, the click does nothing.
				String tempImei = etImei.getText().toString().trim();
					if (callBack != null) {
						callBack.checkImei(tempImei);
					}
			}
		});
		// Longer input, typed or pasted, is cut to 15 characters, so the watcher below only ever
		// sees lengths 0 to 15.
		InputFilter filter = new InputFilter.LengthFilter(15);
		InputFilter[] filters = {filter};
		etImei.setFilters(filters);
		etImei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Example: 14 digits leave Next disabled; the 15th enables it, and deleting one
				// disables it again.
				if (temp.length()==15) {
					btnNext.setEnabled(true);
				}else{
					btnNext.setEnabled(false);
				}
			}
		});
		ivImeiInfo = (ImageView) view.findViewById(R.id.iv_imei_info);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)activity).setTitleBarCancleType(1, null);
			((BaseFragmentActivity)activity).setTitleBarSureType(7, new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					Intent intent = new Intent();
					intent.setClass(activity, WebViewActivity.class);
					intent.putExtra("web_view_title", activity.getString(R.string.add_watch_help));  
					// The watch type is read at click time, not at resume; "w8" gets its own help
					// page and every other type gets the shared one.
					switch (RentaviaCommonConstants.getWatchType()) {
					case "w8":
						intent.putExtra("web_view_url", "http://e.vendor-a.example/watch/help/device_bind.html");
						break;

					default:
						intent.putExtra("web_view_url", "http://e.vendor-b.example/oms/help_device_select.jsp");
						break;
					}
					activity.startActivity(intent);
					return false;
				}
			});
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.add_device));
		}
		setwatchType();
	}
	private void setwatchType() {
		// Reapplied on each resume so the image follows the current type; unlisted types keep the
		// layout's image.
		switch (RentaviaCommonConstants.getWatchType()) {
		case "w6":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		case "w7":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		case "w8":
			ivImeiInfo.setImageResource(R.drawable.sn_w8);
			break;
		case "w1s":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		case "w7s":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		default:
			break;
		}		
	}
	/**
	 * Must be called before Next is pressed, otherwise the entered IMEI goes nowhere.
	 */
	public void setCheckCallBack( CheckCallBack addWatchActivity) {
		this.callBack = addWatchActivity;
	}
	
}
