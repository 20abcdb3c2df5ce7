// Stand-in for the Baidu location SDK com.baidu.location.LocationClient (not served by any registry):
// after start(), reports Android's LocationManager last known position on the main thread (GPS when the
// option opens it, else network; type 167 when there is none or no permission), again every scanSpan ms
// (if >= 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        public void run() {
            BDLocation location = locate();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan); // before the listeners, so that their stop() holds
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = option.openGps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (gps != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
            }
            Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (net != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, net.getLatitude(), net.getLongitude());
            }
        } catch (SecurityException e) {
            // no location permission: reported as no position
        }
        return new BDLocation(BDLocation.TypeServerError, 0, 0);
    }
}
