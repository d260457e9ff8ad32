// Stand-in for the Baidu map SDK: something drawn on a map (marker, line).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
