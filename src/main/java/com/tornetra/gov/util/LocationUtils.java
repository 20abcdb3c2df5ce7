/*
 * Wraps the AMap location proxy as a shared instance that forwards successful fixes to one
 * OnLocationListener, and checks whether two coordinates lie within a radius. Updates start only
 * after reLocation is called; onPause stops them and destroys the proxy, and a later reLocation
 * creates a new one. getInstance replaces the listener and context on every call, so only the
 * latest caller receives fixes.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;

import java.math.BigDecimal;
import java.util.Random;

public class LocationUtils implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;
	public static LocationUtils mInstance;
	public OnLocationListener mListener;
	private Random mRandom = new Random();
	private static final int DEFAULT_DIV_SCALE = 10;
	public Context mContext;
	public LocationUtils(Context context, OnLocationListener listener) {
		this.mListener = listener;
		mContext = context;
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		// GPS is switched off here and again in reLocation, so fixes come from the "lbs" provider.
		mLocationManagerProxy.setGpsEnable(false);
	}

	public static LocationUtils getInstance(Context context,
			OnLocationListener listener) {
		if (mInstance == null) {
			mInstance = new LocationUtils(context, listener);
		}
		// a later screen takes the updates over; reLocation moves them to its context
		mInstance.mListener = listener;
		mInstance.mContext = context;
		return mInstance;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes carrying a non-zero error code are dropped.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			mListener.onLocationChange(amapLocation);

		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void reLocation() {
		mLocationManagerProxy.removeUpdates(this);
		// a fresh proxy: onPause destroys the old one
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		// The request interval is 60000 ms plus a random 0 to 999 ms offset, with 15 as the
		// minimum distance.
		int random = mRandom.nextInt(1000);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000 + random, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	public void onPause() {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	/**
	 * Haversine distance in meters between (posLat, posLng) and (lat, lng); returns true when it
	 * is at most r. Example: points 0.01 degree of latitude apart are about 1112 m apart, so r =
	 * 1000 returns false and r = 1500 returns true.
	 */
	public static boolean checkArea(double posLat, double posLng, double lat,
			double lng, int r) {
		boolean state = false;
		double R = 6371d; // ground surface distance kilometers
		// Degree differences are converted to radians through BigDecimal, rounded half-even to 10
		// decimal places.
		double dlat = Double.valueOf(new BigDecimal(
				String.valueOf((posLat - lat)))
				.multiply(
						new BigDecimal(
								String.valueOf(Math.PI)))
				.divide(new BigDecimal(String.valueOf(180)),
						DEFAULT_DIV_SCALE, BigDecimal.ROUND_HALF_EVEN).toString());
		double dlng = Double.valueOf(new BigDecimal(
				String.valueOf((posLng - lng)))
				.multiply(
						new BigDecimal(
								String.valueOf(Math.PI)))
				.divide(new BigDecimal(String.valueOf(180)),
						DEFAULT_DIV_SCALE, BigDecimal.ROUND_HALF_EVEN).toString());
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(Math.PI * posLat / 180)
				* Math.cos(Math.PI * lat / 180)
				* Math.sin(dlng / 2) * Math.sin(dlng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;
		double distance = d * 1000; // meters
		if (distance > Double.valueOf(String.valueOf(r))) {
			state = false;
		} else {
			state = true;
		}
		return state;
	}

	public static boolean checkArea(LatLng pos, LatLng ll, int r) {
		return LocationUtils.checkArea(pos.latitude, pos.longitude,
				ll.latitude, ll.longitude, r);
	}
}
