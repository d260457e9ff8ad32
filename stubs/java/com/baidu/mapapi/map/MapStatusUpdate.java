// Stand-in for the Baidu map SDK: a change of the camera. Parts left unset keep the current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus current, int width, int height) {
		if (bounds != null) {
			LatLng c = bounds.getCenter();
			double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude) / Math.cos(Math.toRadians(c.latitude));
			double degPerPixel = Math.max(lngSpan / width, latSpan / height);
			float fit = degPerPixel <= 0 ? 21f : (float) Math.floor(Math.log(360 / (256 * degPerPixel)) / Math.log(2));
			return new MapStatus(c, clamp(fit));
		}
		return new MapStatus(target != null ? target : current.target, zoom > 0 ? clamp(zoom) : current.zoom);
	}

	private static float clamp(float zoom) {
		return Math.max(3f, Math.min(21f, zoom));
	}
}
