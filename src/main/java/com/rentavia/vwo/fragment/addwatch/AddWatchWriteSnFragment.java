/*
 * Collects a four-character serial number, as a variant of the IMEI entry step. It reuses the IMEI
 * layout, swapping the hint, hiding the info text and limiting input to four characters. Next
 * starts disabled, a text watcher enables it at exactly four, and a click passes the trimmed text
 * to the CheckCallBack's checkSn. Each resume sets the host's title bar with a help button whose
 * web page depends on watch type, and picks a guide image for the current type.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

public class AddWatchWriteSnFragment extends BaseFragment {
	private View btnNext;
	private EditText etSN;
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
		// Same layout as the IMEI step, so the view ids below are the IMEI ones.
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_write_imei, null);
		etSN = (EditText) view.findViewById(R.id.et_imei);
		etSN.setHint(R.string.add_watch_input_sn_hint);
		// Overrides whatever input type the layout declares for this field.
		etSN.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		btnNext = view.findViewById(R.id.btn_next);

		// Caps the field at four characters, so the watcher below sees at most length 4; for
		// example, pasting six characters into the empty field keeps the first four.
		InputFilter filter = new InputFilter.LengthFilter(4);
		InputFilter[] filters = {filter};
		etSN.setFilters(filters);
		etSN.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.length()==4) {
					btnNext.setEnabled(true);
				}else {
					btnNext.setEnabled(false);
				}
			}
		});
		// The info text belongs to the IMEI step and is made invisible rather than gone, so it
		// still takes up its space.
		view.findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback registered, the click is ignored; trimming means a value with
				// surrounding spaces reaches checkSn shorter than four characters.
				String tempSN = etSN.getText().toString().trim();
				if (callBack != null) {
					callBack.checkSn(tempSN);
				}
			}
		});
		// Next starts disabled; it is enabled once four characters are typed.
		btnNext.setEnabled(false);
		ivImeiInfo = (ImageView) view.findViewById(R.id.iv_imei_info);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSureType(7, new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					Intent intent = new Intent();
					intent.setClass(activity, WebViewActivity.class);
					intent.putExtra("web_view_title", activity.getString(R.string.add_watch_help));  
					// Chosen at click time from the current watch type: "w8" gets its own page,
					// all others the shared one.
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
			((BaseFragmentActivity)activity).setTitle(R.string.add_device);
		}
		setwatchType();
	}

	private void setwatchType() {
		// Runs on every resume; unlisted types keep the image set by the layout.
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
	 * Must be set before the user presses Next, otherwise the serial number goes nowhere.
	 */
	public void setCheckCallBack( CheckCallBack callBack) {
		this.callBack = callBack;
	}
}
