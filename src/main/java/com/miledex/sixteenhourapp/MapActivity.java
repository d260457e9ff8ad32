/*
 * Shows a map centred at zoom 16 on the latitude and longitude passed as extras, with one marker
 * there, under a title bar whose back icon closes the screen. The MapView is forwarded the
 * activity's resume, pause and destroy calls. Those lifecycle methods use mMapView, so initViews
 * in onCreate must run before them.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目位置: a full-screen map centred on the "Latitude"/"Longitude" extras (doubles), with a
 * marker there.
 */
public class MapActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("项目位置");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		// Missing extras default to 0, so the map then centres on latitude 0, longitude 0 instead
		// of failing.
		double latitude = getIntent().getDoubleExtra("Latitude", 0);
		double longitude = getIntent().getDoubleExtra("Longitude", 0);
		mMapView = (MapView) findViewById(R.id.map_activity_view);
		BaiduMap baiduMap = mMapView.getMap();
		LatLng point = new LatLng(latitude, longitude);
		MapStatus status = new MapStatus.Builder().target(point).zoom(16).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		// The marker uses the same point as the camera target, so it sits at the centre of the map
		// when first shown.
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.loaction_map)));
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
