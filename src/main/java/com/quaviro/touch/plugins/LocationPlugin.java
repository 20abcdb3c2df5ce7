/*
 * Cordova plugin that answers each call with one position fix from the Baidu LocationClient,
 * falling back to Android's last known location when Baidu fails. initialize creates the client
 * and registers MyLocationListener; execute, whatever its action, stores the callback in cc,
 * applies the options and starts the client on the UI thread. The listener stops the client on its
 * first result and reports longitude, latitude, locFrom and locType through cc. The client must
 * therefore be created by initialize before execute or onDestroy runs.
 */
package com.quaviro.touch.plugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaviro.touch.BTPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cc and result are single fields shared by all calls: a second execute before the first fix
 * replaces cc, and result is reused, so keys from an earlier fix stay unless overwritten.
 */
public class LocationPlugin extends BTPlugin {

    //定位服务
    public LocationClient mLocationClient = null;
    //定位接口实现
    public BDLocationListener myListener = new MyLocationListener();
    //cordova返回
    public CallbackContext cc = null;
    //定位结果对象
    private JSONObject result = new JSONObject();

    public LocationPlugin() {
    }

    @Override
    public void onDestroy() {
        // stop is called unconditionally, so initialize must have created the client.
        mLocationClient.stop();
        super.onDestroy();
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mLocationClient = new LocationClient(cordova.getActivity());
        mLocationClient.registerLocationListener(myListener);
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Only the latest callback is kept; the action name is not checked and every call returns
        // true.
        this.cc = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setLocationOption();
                // 开启定位
                mLocationClient.start();
            }
        });
        return true;
    }

    /**
     * 设置LocationClientOption
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");//设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(3000); // 定位结果回调间隔时间（ms）
        option.setPriority(1);
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 回调Listener
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop(); // one answer per request
            if (null == location) {
                cc.error("定位失败，请检查定位服务是否开启");
            } else {
                int loctype = location.getLocType();
                Log.w("Location", "location type:" + loctype);
                // GpsLocation, NetWorkLocation and code 65 all count as a Baidu fix. For code 65
                // no locType is written, so result keeps the locType of any earlier fix, or has
                // none on the first.
                if (loctype == BDLocation.TypeGpsLocation || loctype == 65 || loctype == BDLocation.TypeNetWorkLocation) {
                    try {
                        result.put("longitude", location.getLongitude());
                        result.put("latitude", location.getLatitude());
                        result.put("locFrom", "baidu");
                        if (BDLocation.TypeGpsLocation == loctype)
                            result.put("locType", "gps");
                        else if (BDLocation.TypeNetWorkLocation == loctype)
                            result.put("locType", "network");
                        cc.success(result);
                    } catch (JSONException e) {
                        cc.error(e.getMessage());
                        e.printStackTrace();
                    }
                } else if (loctype >= 162 && loctype <= 167) {
                    Log.w("Location", "Baidu locate failed.");
                    LocationManager lm = (LocationManager) cordova.getActivity()
                            .getSystemService(Context.LOCATION_SERVICE);
                    if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        Location locGPS = lm
                                .getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                        if (locGPS != null) {
                            try {
                                result.put("longitude", locGPS.getLongitude());
                                result.put("latitude", locGPS.getLatitude());
                                // locFrom "native" tells the page the coordinates came from the
                                // platform, not from Baidu's bd09ll coordinates.
                                result.put("locFrom", "native");
                                result.put("locType", "gps");
                                cc.success(result);
                            } catch (JSONException e) {
                                cc.error(e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            cc.error("定位失败，请检查定位服务是否开启");
                        }
                    } else if (lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {

                        Location locNet = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                        if (locNet != null) {
                            try {
                                result.put("longitude", locNet.getLongitude());
                                result.put("latitude", locNet.getLatitude());
                                result.put("locFrom", "native");
                                result.put("locType", "network");
                                cc.success(result);
                            } catch (JSONException e) {
                                cc.error(e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            cc.error("定位失败，请检查定位服务是否开启");
                        }
                    } else {
                        cc.error("定位失败，请检查定位服务是否开启");
                    }
                } else {
                    // Every other type code ends with the same error message.
                    cc.error("定位失败，请检查定位服务是否开启");
                }
            }
        }

        /**
         * POI callbacks are ignored.
         */
        @Override
        public void onReceivePoi(BDLocation location) {
        }

    }
}
