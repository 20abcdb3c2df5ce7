/*
 * Runs an Alipay authorization and passes the resulting auth code to the backend through
 * RequestUtil. onCreate builds the auth string from the app id, the auth_user scope and the
 * current time as target_id. It calls AuthTask on a background thread and posts the result back to
 * the main looper. onAuthResult then extracts auth_code and picks the backend call from the action
 * type.
 */
package com.tornetra.gov.alipay.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.tornetra.gov.R;
import com.tornetra.gov.util.RequestUtil;

import java.util.Map;

/**
 * 支付宝无线授权：extra "title" 为标题，"action_type" 0 为无线授权（成功后关闭），
 * 1 为共享用户信息（授权码经后台换取后以 extra "result" 返回给发起页面）
 */
public class AuthDemoActivity extends Activity {
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from extra action_type, default 0. The value 1 selects doAlipayShareUserInfo; any other
     * value selects alipayWirelessAuth.
     */
    private int mActionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_alipay);
        ((TextView) findViewById(R.id.alipay_title)).setText(getIntent().getStringExtra("title"));
        mActionType = getIntent().getIntExtra("action_type", 0);

        final String authInfo = "app_id=" + APP_ID + "&scope=auth_user&target_id=" + System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask(AuthDemoActivity.this).auth(authInfo);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(result);
                    }
                });
            }
        }).start();
    }

    private void onAuthResult(Map<String, String> result) {
        String authCode = null;
        // Only status 9000 with a non-null result string counts as success. The result is split on
        // '&' and the last auth_code= pair wins; e.g. success=true&auth_code=X1 gives X1, and
        // anything else shows the failure toast and closes.
        if ("9000".equals(result.get("resultStatus")) && result.get("result") != null) {
            for (String pair : result.get("result").split("&")) {
                if (pair.startsWith("auth_code=")) {
                    authCode = pair.substring("auth_code=".length());
                }
            }
        }
        if (authCode == null) {
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 授权码交给后台：无线授权成功后关闭；共享用户信息由 RequestUtil 带回结果
        if (mActionType == 1) {
            new RequestUtil(this).doAlipayShareUserInfo(authCode);
        } else {
            new RequestUtil(this).alipayWirelessAuth(authCode);
        }
    }
}
