// Stand-in for the Baidu map SDK: describes a line; it needs at least two points, as in the SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (points == null || points.size() < 2)
			throw new IllegalStateException("when you add a polyline, you must set at least two points");
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
