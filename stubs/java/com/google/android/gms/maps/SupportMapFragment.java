// Stand-in for Google Maps' SupportMapFragment (support-v4 Fragment with the old synchronous
// getMap(); the renderer can't be had here, plain stand-in). Its view is an empty, light map area;
// taps on it go to the GoogleMap's listeners.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	/**
	 * Never null here, even before onCreateView; the Maps getMap returns null until the fragment's
	 * view is ready.
	 */
	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FrameLayout mapView = new FrameLayout(inflater.getContext());
		mapView.setBackgroundColor(0xFFEDEAE2);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getMap().onTap(event.getX(), event.getY(), v.getWidth(), v.getHeight(),
							v.getResources().getDisplayMetrics().density);
				}
				return true;
			}
		});
		getMap().setMapView(mapView);
		return mapView;
	}

	@Override
	public void onDestroyView() {
		getMap().setMapView(null);
		super.onDestroyView();
	}
}
