// Stand-in for the Baidu map SDK: converts between pixels of the map view and coordinates for the current
// camera (Web Mercator scale: 256 px cover 360 degrees of longitude at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double degPerPixel() {
		return 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
	}

	private double latFactor() {
		return Math.cos(Math.toRadians(map.getMapStatus().target.latitude));
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng c = map.getMapStatus().target;
		double d = degPerPixel();
		return new LatLng(c.latitude - (point.y - map.height() / 2.0) * d * latFactor(),
				c.longitude + (point.x - map.width() / 2.0) * d);
	}

	public Point toScreenLocation(LatLng position) {
		LatLng c = map.getMapStatus().target;
		double d = degPerPixel();
		return new Point((int) Math.round(map.width() / 2.0 + (position.longitude - c.longitude) / d),
				(int) Math.round(map.height() / 2.0 - (position.latitude - c.latitude) / (d * latFactor())));
	}
}
