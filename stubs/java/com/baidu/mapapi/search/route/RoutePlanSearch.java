// Stand-in for the Baidu map search SDK: plans routes without a road network. A driving route runs
// straight from the from-node to the to-node in four steps; the answer reaches the listener on the main
// looper, as the SDK's network answer would. Nodes without a location give RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
	private static final int STEPS = 4;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(plan(option));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static List<DrivingRouteLine> plan(DrivingRoutePlanOption option) {
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		if (option.from == null || option.to == null || option.from.getLocation() == null || option.to.getLocation() == null)
			return lines;
		LatLng a = option.from.getLocation();
		LatLng b = option.to.getLocation();
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		LatLng prev = a;
		for (int i = 1; i <= STEPS; i++) {
			double t = (double) i / STEPS;
			LatLng next = i == STEPS ? b
					: new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
			steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(prev, next)));
			prev = next;
		}
		lines.add(new DrivingRouteLine(RouteNode.location(a), RouteNode.location(b), steps));
		return lines;
	}
}
