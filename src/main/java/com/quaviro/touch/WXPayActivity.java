/*
 * Launches a WeChat payment from order fields passed in the starting Intent, then closes itself.
 * onCreate first copies the Intent extras into the resultUnifiedOrder map, then sendPayReq checks
 * that map's status codes and either shows an alert or builds a PayReq through genPayReq and hands
 * it to the WeChat API. Both status codes are filled in locally as SUCCESS, so with this code the
 * request path is the one that runs.
 */
package com.quaviro.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import bingo.touch.core.R;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayActivity extends Activity {

    /**
     * Created while the Activity instance is constructed, so it holds the Activity itself as its
     * context.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
            "YOUR_WECHAT_APP_ID", false);
    /**
     * Set only by genPayReq and read by sendPayReq right after.
     */
    private PayReq req;
    private Map<String, String> resultUnifiedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills resultUnifiedOrder before anything reads it; sendPayReq relies on it being
        // non-null.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay);
        sendPayReq();
    }

    /**
     * A missing extra is stored as a null value rather than skipped, so every later get returns
     * null for it instead of failing here.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        String appid = intent.getStringExtra("appid");
        String noncestr = intent.getStringExtra("noncestr");
        String apppackage = intent.getStringExtra("package");
        String partnerid = intent.getStringExtra("partnerid");
        String prepayid = intent.getStringExtra("prepayid");
        String sign = intent.getStringExtra("sign");
        String timestamp = intent.getStringExtra("timestamp");
        Map<String, String> result = new HashMap<>();
        result.put("appid", appid);
        result.put("noncestr", noncestr);
        result.put("package", apppackage);
        result.put("partnerid", partnerid);
        result.put("prepayid", prepayid);
        result.put("sign", sign);
        result.put("timestamp", timestamp);
        // Both codes are fixed to SUCCESS, so sendPayReq's failure branches are not reached from
        // this method's output, and return_msg and err_code_des are never set.
        result.put("return_code", "SUCCESS");
        result.put("result_code", "SUCCESS");
        resultUnifiedOrder = result;
    }

    /**
     * Copies each map entry into the matching PayReq field. The sign is passed through from the
     * Intent, not computed here.
     */
    private void genPayReq() {
        req = new PayReq();
        req.appId = resultUnifiedOrder.get("appid");
        req.partnerId = resultUnifiedOrder.get("partnerid");
        req.prepayId = resultUnifiedOrder.get("prepayid");
        req.packageValue = resultUnifiedOrder.get("package");
        req.nonceStr = resultUnifiedOrder.get("noncestr");
        req.timeStamp = resultUnifiedOrder.get("timestamp");
        req.sign = resultUnifiedOrder.get("sign");
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        Log.e("orion", signParams.toString());
    }

    private void sendPayReq() {
        if (resultUnifiedOrder != null) {
            // A missing return_code would make this call throw NullPointerException;
            // initIntentData always sets it.
            if (!resultUnifiedOrder.get("return_code").equals("SUCCESS")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String tip = "支付失败";
                builder.setTitle(tip);
                builder.setMessage(resultUnifiedOrder.get("return_msg"));
                builder.show();
                // Called straight after show(), so the Activity starts finishing while the dialog
                // is being displayed.
                finish();
            } else if (!resultUnifiedOrder.get("result_code").equals("SUCCESS")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String tip = "订单信息";
                builder.setTitle(tip);
                builder.setMessage(resultUnifiedOrder.get("err_code_des"));
                builder.show();
                finish();
            } else {
                genPayReq();
                // The app is registered right before sendReq so the SDK has an app id for this
                // request.
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                msgApi.sendReq(req);
                finish();
            }
        }
    }
}
