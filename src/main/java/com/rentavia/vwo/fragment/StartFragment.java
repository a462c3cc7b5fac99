/*
 * Shows the splash image chosen by UI language and watch type. A Chinese locale selects the
 * welcome family and any other locale the e_welcome family. Within each family "w8" gets its own
 * image, while "w1", "w1s", "w7" and "w7s" share one.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class StartFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_image, container, false);
		imagev_start_load = (ImageView) view.findViewById(R.id.imagev_start_load);
		if (AndroidUtil.isZh(getActivity())) {
			// Any other watch type matches no case and keeps whatever image the layout itself
			// sets.
			switch (RentaviaCommonConstants.getWatchType()) {
				case "w1":
				case "w1s":
				case "w7":
				case "w7s":
					imagev_start_load.setImageResource(R.drawable.welcome);
					break;
				case "w8":
					imagev_start_load.setImageResource(R.drawable.welcome_w8);
					break;
			}
		} else {
			switch (RentaviaCommonConstants.getWatchType()) {
				case "w1":
				case "w1s":
				case "w7":
				case "w7s":
					imagev_start_load.setImageResource(R.drawable.e_welcome);
					break;
				case "w8":
					imagev_start_load.setImageResource(R.drawable.e_welcome_w8);
					break;
			}
		}
		return view;
	}

	private ImageView imagev_start_load;

}
