// Stand-in for the old AMap location SDK's LocationManagerProxy (com.amap.api.location, 1.x API,
// not served): a plain stand-in that reports the positions Android's LocationManager gives, with
// the city taken from a small table of the province's city seats (the nearest within 100 km).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final Object[][] CITIES = { { "广州市", 23.129, 113.264 },
			{ "深圳市", 22.543, 114.058 }, { "珠海市", 22.271, 113.577 },
			{ "汕头市", 23.354, 116.682 }, { "佛山市", 23.022, 113.122 },
			{ "韶关市", 24.810, 113.597 }, { "湛江市", 21.271, 110.359 },
			{ "肇庆市", 23.047, 112.465 }, { "江门市", 22.579, 113.082 },
			{ "茂名市", 21.663, 110.925 }, { "惠州市", 23.112, 114.416 },
			{ "梅州市", 24.288, 116.122 }, { "汕尾市", 22.786, 115.375 },
			{ "河源市", 23.744, 114.701 }, { "阳江市", 21.858, 111.983 },
			{ "清远市", 23.682, 113.056 }, { "东莞市", 23.021, 113.752 },
			{ "中山市", 22.517, 113.393 }, { "潮州市", 23.657, 116.623 },
			{ "揭阳市", 23.550, 116.373 }, { "云浮市", 22.915, 112.044 } };

	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
	}

	/** provider "lbs" is the network position. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				AMapLocation al = new AMapLocation(location);
				al.setCity(cityOf(location));
				listener.onLocationChanged(al);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String p) {
			}

			@Override
			public void onProviderDisabled(String p) {
			}
		};
		mListeners.put(listener, l);
		String p = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		try {
			mManager.requestLocationUpdates(p, minTime, minDistance, l);
		} catch (SecurityException | IllegalArgumentException e) {
			// like the SDK: no permission or no such provider gives no position, not a crash
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = mListeners.remove(listener);
		if (l != null) {
			mManager.removeUpdates(l);
		}
	}

	public void destroy() {
		for (LocationListener l : mListeners.values()) {
			mManager.removeUpdates(l);
		}
		mListeners.clear();
	}

	private static String cityOf(Location location) {
		String city = null;
		float best = 100000f;
		float[] d = new float[1];
		for (Object[] c : CITIES) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					(Double) c[1], (Double) c[2], d);
			if (d[0] < best) {
				best = d[0];
				city = (String) c[0];
			}
		}
		return city;
	}
}
