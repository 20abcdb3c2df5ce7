// Stand-in for the old AMap location SDK's AMapLocationListener (com.amap.api.location, 1.x API,
// not served): an Android LocationListener that also receives AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
