// Stand-in for the Baidu location SDK: a device that reports its position to the registered listeners on
// the main looper. As on a device, the first fix comes some seconds after start(), not at once. The position
// comes from system properties read at each fix, so a run can set or move it:
// standin.location.lat / .lng / .radius / .city / .street / .addr, or standin.location.fail=true for a
// failed fix. Defaults: Chengdu city centre.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** How long a device takes from start() to its first fix. */
	private static final long FIRST_FIX_MILLIS = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			if (started && option.getScanSpan() >= 1000)
				handler.postDelayed(this, option.getScanSpan());
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.postDelayed(fix, FIRST_FIX_MILLIS);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation currentFix() {
		if (Boolean.getBoolean("standin.location.fail"))
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, new Address(null, null));
		double lat = Double.parseDouble(System.getProperty("standin.location.lat", "30.6598"));
		double lng = Double.parseDouble(System.getProperty("standin.location.lng", "104.0657"));
		float radius = Float.parseFloat(System.getProperty("standin.location.radius", "30"));
		String city = System.getProperty("standin.location.city", "成都市");
		String street = System.getProperty("standin.location.street", "人民南路一段");
		String addr = System.getProperty("standin.location.addr", "中国四川省" + city + street);
		return new BDLocation(lat, lng, radius, addr, new Address(city, street));
	}
}
