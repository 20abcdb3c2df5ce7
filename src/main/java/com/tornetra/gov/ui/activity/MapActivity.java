/*
 * Shows a single point on an AMap 2D map. onCreate reads a title, an address and coordinates from
 * the launching intent and shifts the coordinates. It then places an animated marker at that point
 * and animates the camera to it. The MapView must receive the activity's lifecycle events, so each
 * lifecycle override passes its call on after the superclass call.
 */
package com.tornetra.gov.ui.activity;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.tornetra.gov.R;

import java.util.ArrayList;

/**
 * 地图
 */
public class MapActivity extends BaseActivity {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Marker position and camera target; it is set in onCreate before addMarkersToMap reads it.
	 */
	private LatLng mCurrPosition;
	private String mName;
	private String mAddress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_map);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs this forwarded onCreate, and it runs before getMap below.
		mapView.onCreate(savedInstanceState);
        mAddress = getIntent().getStringExtra("address");
        mName = getIntent().getStringExtra("title");
        // Missing extras default to 0.
        float lat = getIntent().getFloatExtra("lat", 0);
        float lng = getIntent().getFloatExtra("lng", 0);
        // Example: lat 30.0 and lng 120.0 put the marker at (29.9945, 119.9935); with no extras
        // the point is (-0.0055, -0.0065).
        mCurrPosition = new LatLng(lat - 0.0055,lng - 0.0065);
		// aMap is null on a fresh instance, so the marker is added once per onCreate.
		if (aMap == null) {
			aMap = mapView.getMap();
			addMarkersToMap();// 往地图上添加marker
		}
		UiSettings mUiSettings;
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);// 设置地图默认的Zoom按钮是否显示
		mUiSettings.setMyLocationButtonEnabled(true);//设置是否显示默认的 移到当前位置按钮
		mUiSettings.setCompassEnabled(true);//设置指南针是否显示
		mUiSettings.setScaleControlsEnabled(true);//设置比例尺是否显示
	}

	/**
	 * 添加marker标记
	 */
	private void addMarkersToMap() {
		// Three default pins with hues 240, 0 and 60 are the frames the marker cycles through.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.defaultMarker(240.0f));
		giflist.add(BitmapDescriptorFactory.defaultMarker(0.0f));
		giflist.add(BitmapDescriptorFactory.defaultMarker(60.0f));
		
		// Anchor 0.5,0.5 centers the icon on the point, and period sets the frame switching of the
		// icon list; a missing address shows as "null" in the snippet.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(mCurrPosition)
				.title(mName)
				.snippet("地址：" + mAddress)		
				.icons(giflist)
				.draggable(true)
				.period(15));
		// Zoom 18, tilt 0 and bearing 30, animated over 1000 ms with no callback.
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mCurrPosition, 18, 0, 30)), 1000, null);
	}

	protected void onResume() {
		super.onResume();
		mapView.onResume();
		
	}

	protected void onPause() {
		super.onPause();
		mapView.onPause();
		
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		
	}
}
