/*
 * Shows the first step of adding a watch: a picture and an info text adapted to the current watch
 * type, plus a start button that opens the barcode scanner. onAttach stores the activity, and
 * onCreateView, onResume and the click handler all use it, so attach must come first, which the
 * fragment lifecycle ensures. Each resume resets the host's title bar and reapplies the watch-type
 * text and image.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class AddWatchSplashFragment extends BaseFragment implements View.OnClickListener {

	private Activity activity;
	private ImageView ivInfo;
	private TextView tvWatchInfo;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		// Kept for the later lifecycle calls, all of which run after attach.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes from XML are not applied here;
		// the fragment container attaches the view after it is returned.
		View view = View.inflate(activity, R.layout.fragment_addwatch_splash, null);
		view.findViewById(R.id.btn_start).setOnClickListener(this);
		ivInfo = (ImageView) view.findViewById(R.id.iv_info);
		tvWatchInfo = (TextView) view.findViewById(R.id.tv_watch_info);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only an AddWatchActivity host gets its title bar changed; under any other host the title
		// stays as it was, but the watch type is still applied.
		if (activity instanceof AddWatchActivity) {
			((BaseFragmentActivity)activity).setTitleBarCancleType(2);
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.add_device));
		}
		setWatchType();
		
	}
	private void setWatchType() {
		// Works on the text currently shown, so once "RENTAVIA" has been replaced, later resumes
		// find nothing to replace.
		String info = tvWatchInfo.getText().toString();
		String app_name;
		// A null watch type throws NullPointerException here. Unlisted types leave the image and
		// the "RENTAVIA" text as the layout has them.
		switch (RentaviaCommonConstants.getWatchType()) {
		case "w6":
			app_name = activity.getString(R.string.app_name);
			ivInfo.setImageResource(R.drawable.add_equipment_img);
			info = info.replace("RENTAVIA", app_name);
			break;
		case "w7":
			app_name = activity.getString(R.string.app_name);
			ivInfo.setImageResource(R.drawable.add_equipment_img);
			info = info.replace("RENTAVIA", app_name);
			break;
		case "w8":
			ivInfo.setImageResource(R.drawable.add_equipment_w8);
			app_name = activity.getString(R.string.app_name_w8);
			info = info.replace("RENTAVIA", app_name);
			break;
		case "w1s":
			app_name = activity.getString(R.string.app_name);
			ivInfo.setImageResource(R.drawable.add_equipment_img);
			info = info.replace("RENTAVIA", app_name);
			break;
		case "w7s":
			app_name = activity.getString(R.string.app_name);
			ivInfo.setImageResource(R.drawable.add_equipment_img);
			info = info.replace("RENTAVIA", app_name);
			break;
		default:
			break;
		}
		tvWatchInfo.setText(info);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			Intent intent = new Intent(activity, CaptureActivity.class);
			// Request code 1 tags the scan result when it is delivered back to this fragment.
			startActivityForResult(intent, 1);
			// Called right after starting the activity so the slide animations replace the default
			// transition for that switch.
			getActivity().overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			break;

		default:
			break;
		}
	}
}
