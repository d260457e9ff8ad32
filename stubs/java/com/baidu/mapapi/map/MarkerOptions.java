// Stand-in for the Baidu map SDK: describes a marker. Position and icon are required, as in the SDK.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private Bundle extraInfo;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/**
	 * Ignored here, like perspective and rotate; the SDK places the icon by this anchor and turns
	 * it by rotate.
	 */
	public MarkerOptions anchor(float x, float y) {
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null)
			throw new IllegalStateException("when you add a marker, you must set the position");
		if (icon == null)
			throw new IllegalStateException("when you add a marker, you must set the icon");
		Marker marker = new Marker(position, icon);
		marker.setExtraInfo(extraInfo);
		marker.zIndex = zIndex;
		return marker;
	}
}
