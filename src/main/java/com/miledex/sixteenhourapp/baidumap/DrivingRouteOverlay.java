/*
 * Turns one DrivingRouteLine into map overlays: one polyline through the waypoints of all steps, a
 * pointe_map marker at the start and a loaction_map marker at the end. setData only stores the
 * line. OverlayManager's addToMap then calls getOverlayOptions to draw it. Marker and polyline
 * clicks return false and are not consumed.
 */
package com.miledex.sixteenhourapp.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.miledex.sixteenhourapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条驾车路线的overlay: the line through all steps, the own-location icon at the start and the
 * location pin at the end.
 */
public class DrivingRouteOverlay extends OverlayManager {

    /**
     * Null until setData is called, and getOverlayOptions returns null while it is.
     */
    private DrivingRouteLine mRouteLine = null;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据，需再调用 addToMap 才会显示
     */
    public void setData(DrivingRouteLine line) {
        this.mRouteLine = line;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayList = new ArrayList<>();
        // Every waypoint is gathered in step order into this one list, so the route draws as a
        // single polyline rather than one per step.
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                // A step without waypoints is skipped, and the steps after it are still read.
                if (step.getWayPoints() == null)
                    continue;
                for (LatLng point : step.getWayPoints()) {
                    // Consecutive steps share their joining point. It is drawn once.
                    if (points.isEmpty() || !points.get(points.size() - 1).equals(point))
                        points.add(point);
                }
            }
        }
        // A polyline needs at least two points, so a route with one point or none gets only its
        // markers.
        if (points.size() >= 2) {
            overlayList.add(new PolylineOptions().points(points));
        }
        // Each end marker is added only when both the node and its location exist, so a partial
        // route still draws what it has.
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            overlayList.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointe_map)).zIndex(10));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            overlayList.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.loaction_map)).zIndex(10));
        }
        // Once a line is set the result is a list, possibly empty, and never null.
        return overlayList;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
