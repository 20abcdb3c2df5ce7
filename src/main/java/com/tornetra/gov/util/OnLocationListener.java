/*
 * Callback that LocationUtils calls with each fix whose error code is zero.
 */
package com.tornetra.gov.util;

import com.amap.api.location.AMapLocation;

public interface OnLocationListener {
	public void onLocationChange(AMapLocation aMapLocations);
}
