// Stand-in for the old AMap location SDK's AMapLocation (com.amap.api.location, 1.x API, not
// served): an Android Location with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String mCity;
	private AMapLocException mException = new AMapLocException(0);

	public AMapLocation(Location l) {
		super(l);
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
