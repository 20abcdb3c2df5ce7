/*
 * Binds a WebView to its host Activity. The constructor sets up the view, a chrome client that is
 * given this object, and a view client that sends some URLs to other apps or to the Alipay pay
 * screen and turns load errors into a local error page. BaseJSInterface lets page script dial a
 * number, share, scan, pay, log in or open other screens. Results come back through
 * onActivityResult, which the host Activity must forward, and reach the page as javascript: URLs.
 * mUploadMsg holds a pending file-chooser callback until a picture or a cancel answers it, and
 * mURL carries the failing URL from onReceivedError to the delayed handler message.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornetra.gov.R;
import com.tornetra.gov.alipay.auth.AuthDemoActivity;
import com.tornetra.gov.alipay.pay.PayActivity;
import com.tornetra.gov.barcode.zxing.activity.CaptureActivity;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.AdvertisementImage;
import com.tornetra.gov.net.view.DialogManager;
import com.tornetra.gov.ui.PageControl;
import com.tornetra.gov.ui.activity.CompleteUserInfoActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.MapWebActivity;
import com.tornetra.gov.ui.activity.ShenBanActivity;
import com.tornetra.gov.ui.activity.StartActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.Machine;
import com.tornetra.gov.util.RequestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the ReWebChomeClient built in the constructor, so file-chooser requests from the page
 * arrive at openFileChooserCallBack.
 */
public class BaseWebHandle implements ReWebChomeClient.OpenFileChooserCallBack {

    public WebView mWebView;
    public Dialog dialog;
    /**
     * Last URL that failed to load. onReceivedError sets it just before queueing message 2, which
     * reads it.
     */
    private String mURL;
    public Activity mActivity;
    /**
     * The intent launched to pick or take a picture. It is kept so retrievePath can use it with
     * the returned data.
     */
    private Intent mSourceIntent;
    /**
     * Pending chooser callback, typed Object so it can take a Uri[] or a Uri. Every path that
     * answers it sets it back to null, so one request is answered once.
     */
    private ValueCallback<Object> mUploadMsg;
    /**
     * May stay null. Then shortcut pages asked for by openSelfPage are dropped.
     */
    private OnWebHandleListener mListener;
    /**
     * Built without a Looper, so it runs on the thread that made this object, normally the UI
     * thread. What 1 shows the bundled asset page and what 2 calls that page's loadfailed with the
     * failing URL.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mWebView.loadUrl("file:///android_asset/index.html");
                    break;
                case 2:
                    // Arrives 1000 ms after message 1, giving the asset page time to load before
                    // loadfailed is called on it.
                    mWebView.loadUrl("javascript:loadfailed('" + escapeJs(mURL) + "')");
                    break;
            }
        }
    };

    /**
     * Order matters: settings and clients are set before any load, and the progress dialog exists
     * before onProgressChanged can use it.
     */
    public BaseWebHandle(Activity context, WebView webView) {
        mActivity = context;
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // clearCache(true) also drops disk files. Together with LOAD_NO_CACHE, every page load
        // goes to the network.
        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setAcceptThirdPartyCookies exists from API 21 on; older devices skip it and keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.setWebChromeClient(new ReWebChomeClient(this));
        mWebView.setWebViewClient(new ReWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Lowercase is used only for the prefix tests. The intents get the original url,
                // so path and query case are kept.
                final String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(intent);
                } else if (lowerUrl.startsWith("https://lifeexprod.alipay.com/h5/partnerpay.htm")) {
                    // Takes everything after the first '?' and decodes only %22 into a double
                    // quote. For "…partnerpay.htm?a=%22x%22" payInfo is a="x". With no '?',
                    // indexOf gives -1 and substring(0) keeps the whole URL.
                    String payInfo = url.substring(url.indexOf("?") + 1).replace("%22", "\"");
                    Intent intent = new Intent(mActivity, PayActivity.class);
                    intent.putExtra("payInfo", payInfo);
                    mActivity.startActivity(intent);
                } else if (!lowerUrl.startsWith("http")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("", "==========shouldOverrideUrlLoading==========" + url);
                    // http and https pages load in this same view.
                    view.loadUrl(url);
                }
                // Every branch returns true, so the WebView never navigates by itself; the http
                // branch loads the URL explicitly.
                return true;
            }


            // Replaces the broken page with the local error page, then tells that page which URL
            // failed.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("", errorCode + "===========onReceivedError=============" + failingUrl);
                view.stopLoading();  // 停止加载
                view.clearView();    // 清屏加加载页面
                // Must be set before the messages are sent, because message 2 reads mURL when it
                // runs.
                mURL = failingUrl;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                BaseWebHandle.this.handler.sendMessage(msg);
                BaseWebHandle.this.handler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Log.i("", "===========onReceivedSslError=============" + error);
                // Cancelling stops the load, so a page with a failing certificate is not shown.
                handler.cancel();  // 证书校验失败时取消加载
            }
        });
        // One dialog is made here and reused by onProgressChanged for every load.
        dialog = DialogManager.getProgressMsgDialog(mActivity, "加载中..");
        // Creates the image directory up front so picture capture has somewhere to write.
        fixDirPath();
    }

    // 转义后可安全放入JS单引号字符串
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null". Backslashes are doubled first, or the backslashes
        // added before quotes would be doubled again. Example: it's becomes it\'s, and a\b becomes
        // a\\b.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void fixDirPath() {
        // mkdirs also creates missing parents. A failure is not reported.
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void setListener(OnWebHandleListener listener) {
        mListener = listener;
    }

    /**
     * The host Activity must forward its results here. Codes 1 and 2 answer the file chooser, 3
     * the scanner and 5 the Alipay authorization. A result other than RESULT_OK only clears a
     * pending chooser with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    try {
                        if (mUploadMsg != null) {
                            // retrievePath gets both the launching intent and the returned data to
                            // find the chosen or captured image.
                            String sourcePath = ImageUtil.retrievePath(mActivity, mSourceIntent, data);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                // The page receives a copy at the web temp path, not the source
                                // file. Each upload overwrites that same temp file.
                                copyFile(sourcePath, ImageUtil.getWebTempDirPath(), ImageUtil.getWebTempFilePath());
                                Uri uri = Uri.fromFile(new File(ImageUtil.getWebTempFilePath()));
                                // From API 21 on, the chooser callback expects a Uri array; older
                                // WebViews expect a single Uri.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mUploadMsg.onReceiveValue(new Uri[]{uri});
                                    mUploadMsg = null;
                                    // Returning here skips the cancel below once the page has its
                                    // file.
                                    return;
                                } else {
                                    mUploadMsg.onReceiveValue(uri);
                                    mUploadMsg = null;
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // no picture could be had: answer the page as if cancelled, so it can choose again
                    new ReOnCancelListener().onCancel(null);
                    break;
                case 3:
                    if (data != null) {
                        // Needs the returned Intent to carry extras. A missing "result" becomes
                        // "", so the page still gets a callback.
                        String result = data.getExtras().getString("result");
                        if (result == null) {
                            result = "";
                        }
                        qrCodeResultBack(result);
                    }
                    break;
                case 5:
                    if (data != null) {
                        String result = data.getExtras().getString("result");
                        if (result == null) {
                            result = "";
                        }
                        // Same handling as the scan result, but reported to the page's
                        // alipayShareUserInfoResultBack.
                        alipayShareUserInfoResultBack(result);
                    }
                    break;
            }
        } else {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        }
    }

    /**
     * mkdir creates only the last folder, so newDir's parent must already exist. The copy runs in
     * 1444-byte chunks and prints the running byte total. A missing source does nothing, and
     * errors are only logged.
     */
    public void copyFile(String oldPath, String newDir, String newFilePath) {
        int bytesum = 0;
        int byteread = 0;
        try {
            File picFileDir = new File(newDir);
            if (!picFileDir.exists()) {
                picFileDir.mkdir();
            }
            File newFile = new File(newFilePath);
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newFilePath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    public void openFileChooserCallBack(ValueCallback uploadMsg, String acceptType) {
        // Stored before the options dialog opens, so a cancel or an activity result can find it.
        mUploadMsg = uploadMsg;
        showOptions();
    }

    /**
     * Item 0 opens the gallery with request 1; any other item opens the camera with request 2.
     * Dismissing the dialog without a choice goes to ReOnCancelListener, so the page is answered
     * with null.
     */
    public void showOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setOnCancelListener(new ReOnCancelListener());
        alertDialog.setTitle("操作");
        alertDialog.setItems(R.array.options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 从相册选取
                            mSourceIntent = ImageUtil.choosePicture();
                            mActivity.startActivityForResult(mSourceIntent, 1);
                        } else {
                            // 拍照赋值
                            try {
                                mSourceIntent = ImageUtil.takeBigPicture(mActivity);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the camera intent can't be built, the page is answered with
                                // null, just as on a cancel.
                                new ReOnCancelListener().onCancel(dialog);
                                return;
                            }
                            mActivity.startActivityForResult(mSourceIntent, 2);
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Ignores its argument, which lets onActivityResult call it with null.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        }
    }

    /**
     * Shows the dialog while progress is below 100 and hides it at 100. The isFinishing check
     * keeps the dialog from opening over an Activity that is closing.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            if (!dialog.isShowing() && !mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    private void locationBack(final String longitude, final String latitude) {
        // Bridge methods run off the UI thread, but the WebView must be driven from the UI thread.
        // The values are numbers or the -1 markers from getLocadion.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: locationBack('" + longitude + "','" + latitude + "')");
            }
        });

    }

    private void qrCodeResultBack(final String result) {
        // Called from onActivityResult, already on the UI thread, where runOnUiThread runs the
        // task at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: qrCodeResultBack('" + escapeJs(result) + "')");
            }
        });
    }

    private void alipayShareUserInfoResultBack(final String result) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: alipayShareUserInfoResultBack('" + escapeJs(result) + "')");
            }
        });
    }

    private void resultCallBack(final int actType, final String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // actType is quoted, so the page receives it as a string, for example '1'.
                mWebView.loadUrl("javascript: resultCallBack('" + actType + "','" + escapeJs(data) + "')");
            }
        });
    }

    /**
     * 供JS调用的Native接口
     */
    public class BaseJSInterface {

        // 调用号码
        @JavascriptInterface
        public void openPhone(String phone_num) {
            if (phone_num == null || phone_num.equals("")) {
                return;
            }
            // ACTION_DIAL only fills in the dialer; the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone_num));
            mActivity.startActivity(intent);
        }

        // 获取当前位置坐标
        @JavascriptInterface
        public void getLocadion() {
            // "-1" for both values tells the page there is no stored location yet.
            String lon = "-1";
            String lat = "-1";
            if (Constant.sCurrLocation != null) {
                lon = Constant.sCurrLocation.getLongitude() + "";
                lat = Constant.sCurrLocation.getLatitude() + "";
            }
            locationBack(lon, lat);
        }

        // 打开地图
        @JavascriptInterface
        public void openMap(String title, String address, String lon, String lat) {
            // An empty string counts as 0. Text that isn't a number makes parseFloat throw
            // NumberFormatException.
            float lonValue = TextUtils.isEmpty(lon) ? 0 : Float.parseFloat(lon);
            float latValue = TextUtils.isEmpty(lat) ? 0 : Float.parseFloat(lat);
            String titleStr = title;
            if (titleStr == null || titleStr.equals("")) {
                titleStr = mActivity.getResources().getString(R.string.title);
            }
            String addressStr = address;
            if (addressStr == null) {
                addressStr = "";
            }
            // A zero in either coordinate, whether from empty input or a literal 0, shows the
            // toast instead of opening the map.
            if (lonValue == 0 || latValue == 0) {
                Toast.makeText(mActivity, "无经纬度信息！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MapWebActivity.class);
                intent.putExtra("title", titleStr);
                intent.putExtra("address", addressStr);
                intent.putExtra("lat", latValue);
                intent.putExtra("lng", lonValue);
                mActivity.startActivity(intent);
            }
        }

        // 扫描二维码 /条码
        @JavascriptInterface
        public void scanQRcode() {
            Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
            // The scan result comes back as request 3 and is sent to the page's qrCodeResultBack.
            mActivity.startActivityForResult(openCameraIntent, 3);
        }

        // 调用系统分享
        @JavascriptInterface
        public void openShare(String text) {
            // Sent without a chooser, so the system decides how to offer the sharing apps.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            mActivity.startActivity(intent);
        }

        // 调用支付宝支付
        @JavascriptInterface
        public void payfor(String price, String subject, String body) {
            // Uses the same PayActivity as the partnerpay URL branch, but passes price, subject
            // and body instead of payInfo.
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("price", price);
            intent.putExtra("subject", subject);
            intent.putExtra("body", body);
            mActivity.startActivity(intent);
        }

        // 调用支付宝支付
        @JavascriptInterface
        public void payfor(String price) {
            // Only the price extra is set; subject and body are not sent.
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("price", price);
            mActivity.startActivity(intent);
        }

        // 事项详情接口
        @JavascriptInterface
        public void openItemDetail(String serviceCode) {
            RequestUtil ru = new RequestUtil(mActivity);
            // With no service name from the page, the app title is used in its place.
            String title = mActivity.getResources().getString(R.string.title);
            ru.toItemDetail(serviceCode, title);
        }

        // 事项详情接口
        @JavascriptInterface
        public void openItemDetail(String serviceCode, String serviceName) {
            RequestUtil ru = new RequestUtil(mActivity);
            ru.toItemDetail(serviceCode, serviceName);
        }

        // 显示提示
        @JavascriptInterface
        public void appToast(String text) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }

        // 打开广告页
        @JavascriptInterface
        public void openAd(String serviceCode, String operateType, String operateUrl) {
            AdvertisementImage bean = new AdvertisementImage();
            bean.setOperation_type(operateType);
            bean.setOperation_url(operateUrl);
            bean.setService_code(serviceCode);
            // Uses the app title, where the four-argument openAd takes the title from the page.
            bean.setAdimage_title(mActivity.getResources().getString(R.string.title));
            RequestUtil ru = new RequestUtil(mActivity);
            ru.openAdPage(bean);
        }

        // 打开广告页
        @JavascriptInterface
        public void openAd(String serviceCode, String operateType, String operateUrl, String adimageTitle) {
            AdvertisementImage bean = new AdvertisementImage();
            bean.setOperation_type(operateType);
            bean.setOperation_url(operateUrl);
            bean.setService_code(serviceCode);
            bean.setAdimage_title(adimageTitle);
            RequestUtil ru = new RequestUtil(mActivity);
            ru.openAdPage(bean);
        }

        // 打开一个新的webview页面（可用来打开本地的页面 如广告等..）
        @JavascriptInterface
        public void openSelfPage(String url, String tabName) {
            // Opens a separate GovWebActivity. This page stays on the back stack.
            Intent intent = new Intent(mActivity, GovWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", tabName);
            mActivity.startActivity(intent);
        }

        // 打开一个新的webview页面（可用来打开本地的页面 如广告等..）
        @JavascriptInterface
        public void openSelfPage(String url, String tabName, String divisionName, String funcFlag, String divisionLevel, String isDevAndToken) {
            Intent intent = new Intent(mActivity, GovWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", tabName);
            intent.putExtra("divisionName", divisionName);
            intent.putExtra("funcFlag", funcFlag);
            intent.putExtra("divisionLevel", divisionLevel);
            intent.putExtra("isDevAndToken",isDevAndToken);
            mActivity.startActivity(intent);
        }

        // 打开一个新的webview页面（可用来打开本地的页面 如广告等..）
        @JavascriptInterface
        public void openSelfPage(String url, String tabName, String funcFlag) {

            boolean isShortCut = false;
            // funcFlag is checked against every FUNC_FLG entry. A null funcFlag matches none, so
            // it opens a normal page.
            for (int i = 0; i < StartActivity.FUNC_FLG.length; i++) {
                if (StartActivity.FUNC_FLG[i].equals(funcFlag)) {
                    isShortCut = true;
                }
            }
            if (isShortCut) {
                // A shortcut flag with no listener does nothing.
                if (mListener != null) {
                    // The three-argument form passes "" as oparam to the listener.
                    mListener.onOpenShortCutPage(url, tabName, funcFlag, "");
                }
            } else {
                Intent intent = new Intent(mActivity, GovWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", tabName);
                intent.putExtra("funcFlag", funcFlag);
                mActivity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openSelfPage(String url, String tabName, String funcFlag, String oparam) {
            // Same routing as the three-argument form, except oparam goes to the listener or the
            // intent.
            boolean isShortCut = false;
            for (int i = 0; i < StartActivity.FUNC_FLG.length; i++) {
                if (StartActivity.FUNC_FLG[i].equals(funcFlag)) {
                    isShortCut = true;
                }
            }
            if (isShortCut) {
                if (mListener != null) {
                    mListener.onOpenShortCutPage(url, tabName, funcFlag, oparam);
                }
            } else {
                Intent intent = new Intent(mActivity, GovWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", tabName);
                intent.putExtra("funcFlag", funcFlag);
                intent.putExtra("oparam", oparam);
                mActivity.startActivity(intent);
            }
        }

        //关闭界面
        @JavascriptInterface
        public void closeCurrentPage() {
            mActivity.finish();
        }

        @JavascriptInterface
        public void openJMTPage(String userId, String starUrl, String appName, String appCode) {
            // The page supplies userId, and the stored access token is added. Users who are not
            // logged in are sent to the login page.
            if (UserManager.getInstance().isLogin()) {
                PageControl.toJMTPage(mActivity, userId, starUrl, appName, appCode, "",
                        UserManager.getInstance().mUser.getAcess_token(), "");
            } else {
                mActivity.startActivity(new Intent(mActivity, LoginWebActivity.class));
            }
        }

        // 支付宝公众号 无线授权
        @JavascriptInterface
        public void shareAlipayUserInfo() {
            Intent authIntent = new Intent(mActivity, AuthDemoActivity.class);
            authIntent.putExtra("title", "支付宝无线授权");
            authIntent.putExtra("action_type", 1);
            // action_type 1 with request 5 returns the result through onActivityResult. Case 3 of
            // doAppFunction uses action_type 0 and gets nothing back.
            mActivity.startActivityForResult(authIntent, 5);
        }

        /**
         * 打开APP对应功能接口
         *
         * @param actType act_type==1  获取登录用户tokenId和当前设备的deviceId
         *                act_type==2  请求第三方交互
         *                act_type==3  打开支付宝无线授权
         *                act_type==4  打开APP登录页面
         *                act_type==5  获取登录用户账号和姓名
         *                act_type==6  打开事项申办
         * @param data    数据集合，JSON类型
         */
        @JavascriptInterface
        public void doAppFunction(int actType, String data) {
            // An actType not listed here does nothing, and the page gets no callback.
            switch (actType) {
                case 1:
                    JSONObject object = new JSONObject();
                    try {
                        // Tests only that a user object exists, not isLogin as cases 2, 5 and 6
                        // do. With no user, tokenId is "".
                        if (UserManager.getInstance().mUser != null) {
                            object.put("tokenId", UserManager.getInstance().mUser.getAcess_token());
                        } else {
                            object.put("tokenId", "");
                        }
                        object.put("deviceId", Machine.getAndroidId(mActivity));
                        resultCallBack(actType, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:

                    // data must be a JSON object holding all six members. Bad JSON makes the
                    // parser throw, and a missing member makes getAsString fail on null. Parsing
                    // happens before the login check.
                    JsonObject json = (JsonObject) new JsonParser().parse(data);
                    String appName = json.get("appName").getAsString();
                    String appCode = json.get("appCode").getAsString();
                    String callback = json.get("callback_addr").getAsString();
                    String startUrl = json.get("startUrl").getAsString();
                    String gdbsTokenId = json.get("gdbsTokenId").getAsString();
                    String gdbsRandom = json.get("gdbsRandom").getAsString();
                    if (UserManager.getInstance().isLogin()) {
                        // Sends the logged-in user's u_name as the user id, where openJMTPage
                        // takes the id from the page.
                        PageControl.toJMTPage(mActivity, UserManager.getInstance().getUser().getUserInfo().getU_name(),
                                startUrl, appName, appCode, callback, gdbsTokenId, gdbsRandom);
                    } else {
                        Intent intent = new Intent(mActivity, LoginWebActivity.class);
                        mActivity.startActivity(intent);
                    }
                    break;

                case 3:
                    Intent authIntent = new Intent(mActivity, AuthDemoActivity.class);
                    authIntent.putExtra("title", "支付宝无线授权");
                    authIntent.putExtra("action_type", 0);
                    mActivity.startActivity(authIntent);
                    break;

                case 4:
                    Intent intent = new Intent(mActivity, LoginWebActivity.class);
                    mActivity.startActivity(intent);
                    break;

                case 5:

                    JSONObject loginInfo = new JSONObject();
                    try {
                        // When not logged in, all three fields are sent as "", so the page can
                        // tell the user is not logged in.
                        if (UserManager.getInstance().isLogin()) {
                            loginInfo.put("acess_token", UserManager.getInstance().mUser.getAcess_token());
                            loginInfo.put("uname", UserManager.getInstance().mUser.getUserInfo().getU_name());
                            loginInfo.put("name", UserManager.getInstance().mUser.getUserInfo().getName());
                        } else {
                            loginInfo.put("acess_token", "");
                            loginInfo.put("uname", "");
                            loginInfo.put("name", "");
                        }
                        resultCallBack(actType, loginInfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    /**
                     * 事项申办功能
                     */

                    if (UserManager.getInstance().isLogin()) {
                        // "0" sends the user to complete their profile first; data is not parsed
                        // in that case.
                        if (UserManager.getInstance().mUser.getUserInfo().getIsUserComplete().equals("0")) {
                            Intent completeIntent = new Intent(mActivity, CompleteUserInfoActivity.class);
                            mActivity.startActivity(completeIntent);
                        } else {
                            // Same rule as case 2: every member read below must be present and be
                            // a JSON string.
                            JsonObject jso = (JsonObject) new JsonParser().parse(data);
                            String serviceCode = jso.get("serviceCode").getAsString();
                            String serviceName = jso.get("serviceName").getAsString();
                            String orgName = jso.get("orgName").getAsString();
                            String belongSysCode = jso.get("belongSysCode").getAsString();
                            String extra = jso.get("extra").getAsString();
                            String belongServiceCode = jso.get("belongServiceCode").getAsString();
                            String formId = jso.get("formId").getAsString();
                            String itemKind = jso.get("itemKind").getAsString();
                            Intent shenBanIntent = new Intent(mActivity, ShenBanActivity.class);
                            shenBanIntent.putExtra("shixiang", serviceName);
                            shenBanIntent.putExtra("bumen", orgName);
                            shenBanIntent.putExtra("approveItem", belongServiceCode);
                            shenBanIntent.putExtra("belongSysCode", belongSysCode);
                            shenBanIntent.putExtra("extra", extra);
                            // Only itemKind "1" adds the haiyangju flag. For any other value the
                            // extra is left out.
                            if (!TextUtils.isEmpty(itemKind) && itemKind.equals("1")) {
                                shenBanIntent.putExtra("haiyangju", true);
                            }
                            shenBanIntent.putExtra("formId", formId);
                            mActivity.startActivity(shenBanIntent);
                        }
                    } else {
                        Intent loginIntent = new Intent(mActivity, LoginWebActivity.class);
                        mActivity.startActivity(loginIntent);
                    }
                    break;
            }

        }

    }
}
