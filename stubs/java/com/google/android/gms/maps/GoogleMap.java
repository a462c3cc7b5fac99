// Stand-in for Google Maps' GoogleMap (the renderer and Play services can't be had here; plain
// stand-in). It keeps the markers, circles, camera, map type and click listeners the code
// sets; the map view (SupportMapFragment) is a plain empty view: a tap on it reaches
// OnMarkerClickListener (near a marker) or OnMapClickListener (elsewhere, with the LatLng under the
// tap, worked out from the camera), and a shown info window is the InfoWindowAdapter's view, whose
// click reaches OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;
	/** 点击离标记这么近（dp）算点中标记 */
	private static final int MARKER_HIT_DP = 24;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private List<Marker> markers = new ArrayList<Marker>();
	private List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private UiSettings uiSettings = new UiSettings();
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	/** 地图视图（SupportMapFragment 的视图），信息窗显示在上面 */
	private FrameLayout mapView;
	private Marker infoWindowMarker;
	private View infoWindowView;

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** 没有定位来源，监听不会被调用 */
	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	/** 没有定位来源，开关无事可做 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this, options);
		circles.add(circle);
		return circle;
	}

	/** 清除所有标记、圆形和信息窗 */
	public void clear() {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
		circles.clear();
	}

	/**
	 * The Maps GoogleMap has no such list; this stub returns a copy of the markers added since the
	 * last clear().
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	public void removeCircle(Circle circle) {
		circles.remove(circle);
	}

	/** 同一时间只显示一个信息窗，视图取自 InfoWindowAdapter（先 getInfoWindow，再 getInfoContents） */
	public void showInfoWindow(final Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		infoWindowMarker = marker;
		if (mapView == null) {
			return;
		}
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView text = new TextView(mapView.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		infoWindowView = view;
	}

	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker != marker) {
			return;
		}
		if (mapView != null && infoWindowView != null) {
			mapView.removeView(infoWindowView);
		}
		infoWindowView = null;
		infoWindowMarker = null;
	}

	public Marker getShownInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** SupportMapFragment 创建/销毁视图时调用 */
	void setMapView(FrameLayout view) {
		if (view == null && mapView != null && infoWindowView != null) {
			mapView.removeView(infoWindowView);
			infoWindowView = null;
		}
		mapView = view;
	}

	/**
	 * 点击地图视图上的 (x, y)：相机目标在视图中心，按墨卡托投影（每级 256dp 的世界宽度 × 2^zoom）换算。
	 * 点中标记时交给 OnMarkerClickListener，未处理则显示其信息窗并移到它；否则交给 OnMapClickListener。
	 */
	void onTap(float x, float y, int width, int height, float density) {
		double worldSize = 256 * density * Math.pow(2, cameraPosition.zoom);
		double centerX = worldX(cameraPosition.target, worldSize);
		double centerY = worldY(cameraPosition.target, worldSize);
		double tapX = centerX + x - width / 2.0;
		double tapY = centerY + y - height / 2.0;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() == null) {
				continue;
			}
			double dx = worldX(marker.getPosition(), worldSize) - tapX;
			double dy = worldY(marker.getPosition(), worldSize) - tapY;
			// A tap hits a marker when it lands within 24 dp of the marker's position in any
			// direction; Maps tests the tap against the marker icon's drawn bounds instead. For
			// example, at density 2 the hit circle here has a radius of 48 px.
			if (Math.sqrt(dx * dx + dy * dy) <= MARKER_HIT_DP * density) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
					moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
				}
				return;
			}
		}
		if (onMapClickListener != null) {
			double lng = tapX / worldSize * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * tapY / worldSize))));
			onMapClickListener.onMapClick(new LatLng(lat, lng));
		}
	}

	private static double worldX(LatLng latLng, double worldSize) {
		return (latLng.longitude + 180) / 360 * worldSize;
	}

	private static double worldY(LatLng latLng, double worldSize) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
