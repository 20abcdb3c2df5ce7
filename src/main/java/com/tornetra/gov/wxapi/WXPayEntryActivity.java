/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the intent to the IWXAPI, which
 * calls back onReq or onResp. For payment responses, onResp maps the error code to a status and a
 * message. It broadcasts them as JSON on the action "<package>.action.JMTPAY" with pay type
 * WX_PAY, then finishes. Incoming requests are ignored.
 */
package com.tornetra.gov.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The status defaults to "0" with an empty message, and only ERR_OK sets "1". The messages
        // mean payment succeeded, payment cancelled and payment failed. Any other code keeps the
        // empty message.
        String info = "";
        String resultStatus = "0";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            info = "支付成功";
            resultStatus = "1";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            info = "已取消支付";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            info = "支付失败";
        }

        // 5: response to a WeChat pay request
        if (resp.getType() == 5) {
            // If the lookup throws, packageName stays null and the action string starts with
            // "null".
            String packageName = null;
            try {
                packageName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Intent resultIntent = new Intent(packageName + ".action.JMTPAY");
            JSONObject json = new JSONObject();
            try {
                json.put("resultStatus", resultStatus);
                json.put("message", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Receivers get PAYRESULT as a JSON string, for example
            // {"resultStatus":"1","message":"支付成功"} on success.
            resultIntent.putExtra("PAYRESULT", json.toString());
            resultIntent.putExtra("PAY_TYPE", "WX_PAY");
            sendBroadcast(resultIntent);
            // The activity finishes only after a payment response; other response types leave it
            // open.
            finish();
        }
        
        
    }
}
