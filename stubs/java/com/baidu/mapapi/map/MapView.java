// Stand-in for the Baidu map SDK: the map view. It draws no tiles; it holds the BaiduMap model and shows the
// info window's view as a child placed above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private InfoWindow infoWindow;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here, as does onPause; the SDK resumes and pauses its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/**
	 * This and showScaleControl do nothing here; the SDK shows or hides its zoom buttons and scale
	 * bar.
	 */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	void showInfoWindow(InfoWindow window) {
		if (window.view.getParent() instanceof ViewGroup)
			((ViewGroup) window.view.getParent()).removeView(window.view);
		infoWindow = window;
		addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow(InfoWindow window) {
		removeView(window.view);
		if (infoWindow == window)
			infoWindow = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoWindow.view.getParent() == this) {
			Point p = map.getProjection().toScreenLocation(infoWindow.position);
			int w = infoWindow.view.getMeasuredWidth();
			int h = infoWindow.view.getMeasuredHeight();
			int x = p.x - w / 2;
			int y = p.y - h + infoWindow.yOffset;
			infoWindow.view.layout(x, y, x + w, y + h);
		}
	}
}
