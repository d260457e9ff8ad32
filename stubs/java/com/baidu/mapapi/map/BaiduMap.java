// Stand-in for the Baidu map SDK: the map model behind a MapView. It keeps the overlays, the camera, the
// own-location data, the shown info window and the listeners. Camera changes are applied at once and
// reported to the OnMapStatusChangeListener (start, change, finish) on the main looper, as the SDK does
// after it has moved. getOverlays(), getOnMarkerClickListener() and getOnMapClickListener() let a test
// look at what is drawn and play a tap.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus mapStatus);

		void onMapStatusChange(MapStatus mapStatus);

		void onMapStatusChangeFinish(MapStatus mapStatus);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		view.invalidate();
	}

	void toTop(Overlay overlay) {
		if (overlays.remove(overlay))
			overlays.add(overlay);
	}

	public void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		final MapStatus next = update.apply(status, width(), height());
		if (next.sameAs(status))
			return;
		status = next;
		view.requestLayout();
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l == null)
					return;
				l.onMapStatusChangeStart(next);
				l.onMapStatusChange(next);
				l.onMapStatusChangeFinish(next);
			}
		});
	}

	public Projection getProjection() {
		return projection;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only stores the flag here; the SDK also draws its own-location layer when this is on.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * Only stored here; the SDK moves its own-location icon to this data.
	 */
	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.hideInfoWindow(infoWindow);
		infoWindow = null;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public OnMapClickListener getOnMapClickListener() {
		return mapClickListener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}
}
