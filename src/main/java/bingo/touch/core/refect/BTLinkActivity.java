/*
 * Hosts a web view that opens an SSO check page built from intent extras, then handles the
 * custom-scheme authorization links the page navigates to. onCreate reads the intent, takes a
 * last-known location, puts the cached access token into a runtime variable, sends a usage log and
 * loads packUrl(). shouldOverrideUrlLoading intercepts four kinds of URL: it shows a local loading
 * page and does the login or ticket work on a new thread. ssoLogin stores the access token, TGT
 * and user credentials in SharedPrefManager so that later retries and refreshes can reuse them.
 * When a login step fails, the view is sent back to the check page.
 */
package bingo.touch.core.refect;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.SSOClientBuilder;

import com.quaviro.touch.BTActivity;
import com.quaviro.touch.utils.FormItem;
import com.quaviro.touch.utils.HttpRequestClient;
import com.quaviro.touch.utils.SharedPrefManager;
import com.quaviro.touch.utils.StringFormItem;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cordova.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTLinkActivity extends BTActivity {
    /**
     * Falls back to a fixed default when the intent has no SSO_BASE_ENDPOINT. This value is the
     * base for the check, login and /v2 calls.
     */
    private String SSO_BASE_ENDPOINT = "";
    private String startUrl = "";
    private String userId = "";
    private String clientId = "";
    private String clientSecret = "";
    private String appName;
    private String appCode = "";
    private String gdbsTokenId;
    private String gdbsRandom;
    private String callbackAddr;
    /**
     * Set only by the jmt-jgyw branch of shouldOverrideUrlLoading, from its decoded return_url.
     */
    private String appUrl;
    /**
     * Zero means no location was found, and sendLog then sends an empty string.
     */
    private double latitude = 0;
    private double longitude = 0;
    private JSONObject pageParams;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, and appView and headerCenterTv are used only
        // after it. getCurrLocation runs before sendLog so the log thread can pick up the
        // coordinates.
        initIntentData();
        super.onCreate(savedInstanceState);
        getCurrLocation();
        pageParams = new JSONObject();
        //设置浏览器UA，关联使用者业务系统UA
        appView.getSettings().setUserAgentString( "linkmessenger "+ appView.getSettings().getUserAgentString());
        // Seeds the page with the access token saved by an earlier ssoLogin.
        super.setRuntimeVariable("SSO_ACCESSTOKEN",SharedPrefManager.getInstance(getActivity()).getAccessToken());
        super.spinnerStart("","加载中...");
        headerCenterTv.setText(appName);
        sendLog();
        setupWebview(packUrl(), pageParams);
    }


    private void initIntentData() {
        Intent intent=getIntent();
        SSO_BASE_ENDPOINT=intent.getStringExtra("SSO_BASE_ENDPOINT");
        if(TextUtils.isEmpty(SSO_BASE_ENDPOINT)){
            SSO_BASE_ENDPOINT = "https://sso.example:8081/publicsso";
        }
        startUrl=intent.getStringExtra("startUrl");
        userId=intent.getStringExtra("userId");
        clientId=intent.getStringExtra("clientId");
        clientSecret=intent.getStringExtra("clientSecret");
        appName=intent.getStringExtra("appName");
        appCode=intent.getStringExtra("appCode");
        gdbsTokenId=intent.getStringExtra("gdbsTokenId");
        gdbsRandom=intent.getStringExtra("gdbsRandom");
        callbackAddr =intent.getStringExtra("callback_addr");
    }


    //拼接单点登录校验地址，startUrl 经 URL 编码后作为 appUrl 参数
    private String packUrl(){
        String baseUrl = SSO_BASE_ENDPOINT + "/swtLogin/check?client_id=%s&client_secret=%s&appUrl=%s&gdbsTokenId=%s&gdbsRandom=%s";
        // startUrl is encoded so its own query stays inside one parameter: "/home?a=1" becomes
        // "%2Fhome%3Fa%3D1".
        return String.format(baseUrl, clientId, clientSecret, URLEncoder.encode(startUrl), gdbsTokenId, gdbsRandom);
    }



    public void setSSOToken(String token){
        super.setRuntimeVariable("SSO_ACCESSTOKEN",token);
    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        boolean isLink =false;
        //优先响应jmt://
        if (url.startsWith("jmt://cgi-bin/authorize")) {


            final String returnUrl;
            Map<String, String> params = HttpRequestClient.getUrlParams(url);
            final String userId;
            // An empty or missing return_url is kept as it is so the check below can reject it.
            // Otherwise it is URL-decoded, so "%2Fhome" becomes "/home".
            returnUrl = TextUtils.isEmpty(params.get("return_url"))?params.get("return_url"):URLDecoder.decode(params.get("return_url"));
           //人员身份唯一标识。
            userId = params.get("user_id");
            // The user id, third-party id and secret are saved before login so that ticket retries
            // and refreshAccessToken can reuse them.
            SharedPrefManager.getInstance(getActivity()).saveUserId(userId);
            //第三方唯一身份标识
            final String thirdPartyId= params.get("third_party_id");
            SharedPrefManager.getInstance(getActivity()).saveThirdPartyId(thirdPartyId);
            //用户专属平台密钥
            final String userSpecialSecret= params.get("user_special_secret");
            SharedPrefManager.getInstance(getActivity()).saveUserSpecialSecret(userSpecialSecret);
            // 有效服务截止时间。
            String expiry_date = params.get("expiry_date");
            // A missing expiry_date is stored as 0. A non-numeric value makes parseLong throw out
            // of this method.
            if(TextUtils.isEmpty(expiry_date)){
                expiry_date = "0";
            }
            long expirydate = Long.parseLong(expiry_date);
            SharedPrefManager.getInstance(getActivity()).saveLicensedExpiredTime(expirydate);
            if (TextUtils.isEmpty(returnUrl)) {
                Toast.makeText(getActivity(),"returnUrl is empty!",Toast.LENGTH_SHORT).show();
            } else {
                // The silent login runs off the UI thread. returnUrl loads only if ssoLogin
                // succeeded; otherwise ssoLogin has already sent the view back to the check page.
                new Thread(){
                    private void slientLogin(){
                        if (ssoLogin(userId, thirdPartyId, userSpecialSecret)) {
                            view.loadUrl(returnUrl);
                        }
                    }

                    public void run() {

                        slientLogin();
                    }
                }.start();
                // Shown at once while the thread works, and replaced by the thread's later
                // loadUrl.
                String pretreatment = "file:///android_asset/loading/html/loading.html";
                view.loadUrl(pretreatment);
            }
            isLink = true;
        } else if(!TextUtils.isEmpty(callbackAddr) && url.startsWith(callbackAddr)){
            // Fires when the page navigates to the callback address. Its app_url and code are
            // passed to the SSO login endpoint as app_url and grant_code.
            Map<String, String> params = HttpRequestClient.getUrlParamsByCode(url);
            final String appUrl =  params.get("app_url");
            final String code = params.get("code");
            new Thread(){
                public void run(){
                    swbLogin();
                }
                private void swbLogin(){
                    String baseUrl = SSO_BASE_ENDPOINT + "/swtLogin/login?client_id=%s&app_url=%s&grant_code=%s";
                    String url = String.format(baseUrl, clientId, URLEncoder.encode(appUrl), code);
                    view.loadUrl(url);
                }
            }.start();
            String pretreatment = "file:///android_asset/loading/html/loading.html";
            view.loadUrl(pretreatment);
            isLink = true;
        } else if (url.startsWith("jmt-jgyw://cgi-bin/authorize?")) {
            Map<String, String> params = HttpRequestClient.getUrlParams(url);
            appUrl = TextUtils.isEmpty(params.get("return_url"))?params.get("return_url"):URLDecoder.decode(params.get("return_url"));
            String message = TextUtils.isEmpty(params.get("message"))?params.get("message"):URLDecoder.decode(params.get("message"));
            String code = params.get("code");

            // Code "0" shows the message and closes the activity, and "2" only shows it. Any other
            // code, including a missing one, loads appUrl behind the loading page.
            if("0".equals(code)){
                Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
                finish();
            } else if ("2".equals(code)){
                Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
            } else{
                new Thread() {
                    public void run() {
                        view.loadUrl(appUrl);
                    }
                }.start();
                String pretreatment = "file:///android_asset/loading/html/loading.html";
                view.loadUrl(pretreatment);
            }
            isLink = true;
        } else  if (url.startsWith("link://cgi-bin/authorize")) {
            Map<String, String> params = HttpRequestClient.getUrlParams(url);
            // Read raw here and decoded only inside doLogin, before the whitelist check.
            final String returnUrl = params.get("returnUrl");
            new Thread(){
                public void run(){
                    // With 2, a ticket is tried up to three times: the first attempt plus two
                    // retries after a fresh login.
                    doLogin(2);
                }

                // 申请登录票据，失败时重新单点登录后重试，最多 tryTime 次
                public void doLogin(int tryTime){
                    final String ticket;
                    try {
                        SSOClientBuilder builder = new SSOClientBuilder();
                        builder.setClientId(clientId)
                                .setClientSecret(clientSecret)
                                .setSsoBaseEndpoint(SSO_BASE_ENDPOINT);
                        SSOClient ssoClient = builder.build();

                        try {
                            // Uses the TGT saved by ssoLogin. On AuthenticationException, the
                            // stored credentials log in again, which refreshes that TGT, and the
                            // call recurses with one retry fewer.
                            ticket = ssoClient.issueLoginTicket(SharedPrefManager.getInstance(getActivity()).getTgtToken());
                        } catch (AuthenticationException e) {
                            e.printStackTrace();
                            if(tryTime>0){

                                ssoLogin(SharedPrefManager.getInstance(getActivity()).getUserId(),
                                        SharedPrefManager.getInstance(getActivity()).getThirdPartyId(),
                                        SharedPrefManager.getInstance(getActivity()).getUserSpecialSecret());

                                doLogin(tryTime-1);
                                // Stops this level from going on with an unset ticket once the
                                // recursive call has handled the flow.
                                return;
                            }else{
                                // When retries run out, the view goes to startUrl, and the thrown
                                // exception lands in the outer catch, which then also loads
                                // packUrl().
                                view.loadUrl(startUrl);
                                throw new Exception("try fail!");
                            }
                        }

                        final String callBackUrl = URLDecoder.decode(returnUrl);
                        // The decoded target must pass Cordova's URL whitelist; otherwise the
                        // outer catch reloads the check page.
                        if (!Config.isUrlWhiteListed(callBackUrl)) throw new Exception("returnUrl not allowed");
                        // For example, "/page?x=1" gets "&login_ticket=T" appended, while "/page"
                        // gets "?login_ticket=T".
                        String firstPrefix =callBackUrl.contains("?")?"&":"?";

                        final String url = callBackUrl + firstPrefix + "login_ticket=" + URLEncoder.encode(ticket);

                        sendLog();
                        view.loadUrl(url);
                    } catch (Exception e) {
                        view.loadUrl(packUrl());
                        e.printStackTrace();
                    }
                }
            }.start();
            String pretreatment = "file:///android_asset/loading/html/loading.html";
            view.loadUrl(pretreatment);
            isLink = true;
        }

        return isLink;
    }
     //单点登录，获取并保存访问令牌；失败时重新加载校验页并返回 false

    private boolean ssoLogin(String userId,String thirdPartyId, String specialSecret)
    {
            // Posts the stored credentials to /v2 with flags asking for the access token, service
            // ticket and special secret.
            String ssoUrl = SSO_BASE_ENDPOINT + "/v2";

            List<FormItem> list = new ArrayList<>();
            list.add(new StringFormItem("userid", userId));
            list.add(new StringFormItem("openid.ex.client_id", clientId));
            list.add(new StringFormItem("openid.ex.client_secret",clientSecret));
            list.add(new StringFormItem("specialsecret", specialSecret));
            list.add(new StringFormItem("thirdpartyid", thirdPartyId));
            list.add(new StringFormItem("openid.ex.get_spec_secret", "y"));
            list.add(new StringFormItem("credential_type", "password"));
            list.add(new StringFormItem("openid.ex.get_service_ticket", "y"));
            list.add(new StringFormItem("openid.mode", "checkid_setup"));
            list.add(new StringFormItem("openid.ex.get_oauth_access_token", "y"));

            Map<String, Object> result = HttpRequestClient.sendPosts(ssoUrl, list);
            SharedPrefManager sp = SharedPrefManager.getInstance(getActivity());
            Object oauth_access_token;
            Object oauth_access_token_expires;
            Object tgtToken;
            try {
                // A missing key makes toString throw NullPointerException, and a non-numeric
                // expiry throws NumberFormatException. Both land in the catch, which clears and
                // reloads the view and returns false.
                oauth_access_token = result.get("ex.oauth_access_token");
                oauth_access_token_expires = result.get("ex.oauth_access_token_expires");
                long expires = Long.parseLong(oauth_access_token_expires.toString());
                // On success, the access token with its expiry, the TGT and the runtime variable
                // are all updated before returning true.
                sp.saveAccessToken(oauth_access_token.toString(), expires);
                tgtToken = result.get("ex.token");
                SharedPrefManager.getInstance(getActivity()).saveTgtToken(tgtToken.toString());
                super.setRuntimeVariable("SSO_ACCESSTOKEN",oauth_access_token.toString());
                return true;
            } catch (Exception e) {
                clearAndReload();
                return false;
            }
    }


    private void clearAndReload() {
        // clearCache is posted to the UI thread because ssoLogin, the caller here, runs on
        // background threads. The loadUrl after it runs on the caller's thread.
        runOnUiThread(() -> appView.clearCache(true));
        appView.loadUrl(packUrl());
    }

    public void refreshAccessToken()
    {
        SharedPrefManager sp = SharedPrefManager.getInstance(getActivity());
        ssoLogin(sp.getUserId(), sp.getThirdPartyId(), sp.getUserSpecialSecret());
    }

   //发送日志
    private void sendLog(){
        // Runs on its own thread so the network post does not block the caller. Each call sends
        // one event, wrapped in a JSON array and posted as the form field eventLog.
        new Thread(){
            public void run(){
                JSONObject eventLog = new JSONObject();
                JSONObject logContent = new JSONObject();
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = "";
                if (tm != null) {
                    // deviceId stays empty when there is no telephony service.
                    deviceId = tm.getDeviceId();
                }
                try {
                    logContent.put("UserID",SharedPrefManager.getInstance(getActivity()).getUserId());
                    logContent.put("appCode",appCode);
                    logContent.put("appName",appName);

                    eventLog.put("userId", SharedPrefManager.getInstance(getActivity()).getUserId());
                    eventLog.put("clientId", clientId);
                    eventLog.put("eventCode", "004");
                    eventLog.put("deviceId", deviceId);
                    eventLog.put("deviceType", "1");
                    // A zero coordinate is sent as an empty string, so a missing location reads as
                    // blank rather than 0.
                    eventLog.put("userLatitude", latitude==0?"":latitude);
                    eventLog.put("userLongitude", longitude == 0 ? "" : longitude);
                    // content carries the nested object as a JSON string, not as an object.
                    eventLog.put("content", logContent.toString());
                    eventLog.put("appCode", appCode);
                    eventLog.put("recordTimeMS", new Date().getTime());
                } catch (JSONException e) {
                    // A JSON failure is only printed. The log is still posted with whatever fields
                    // were added before it.
                    e.printStackTrace();
                }
                // LOG_BASE_ENDPOINT from the intent overrides the default log endpoint.
                String url = getIntent().getStringExtra("LOG_BASE_ENDPOINT");
                if(TextUtils.isEmpty(url)){
                    url = "https://sso.example:8081/webservice/log/saveAllEventLog";
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(eventLog);
                List<FormItem> list = new ArrayList<>();
                list.add(new StringFormItem("eventLog", jsonArray.toString()));
                HttpRequestClient.sendPosts(url, list);
            }
        }.start();

    }

    /**
     * Uses only last-known locations and asks for no fresh fix. With GPS enabled it tries GPS,
     * then network; otherwise it tries network alone. A location found sets the fields and is
     * saved to SharedPrefManager. If none is found, the fields keep their values.
     */
    public void getCurrLocation(){
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        SharedPrefManager sm = SharedPrefManager.getInstance(getActivity());
        Location location = null;
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location==null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(location!=null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                sm.saveUserLatitude(String.valueOf(latitude));
                sm.saveUserLongitude(String.valueOf(longitude));
            }
        } else {
            LocationListener locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {

                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {

                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        Log.e("Map", "Location changed : Lat: " + location.getLatitude()
                                + " Lng: " + location.getLongitude());
                    }
                }
            };
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location!=null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                sm.saveUserLatitude(String.valueOf(latitude));
                sm.saveUserLongitude(String.valueOf(longitude));
            }
        }
    }
}
