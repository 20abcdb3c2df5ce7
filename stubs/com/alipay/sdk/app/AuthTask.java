// Stand-in for the Alipay authorisation SDK call (com.alipay.sdk.app.AuthTask; not served, no Alipay
// app here). It grants every request: resultStatus "9000" and a fresh auth_code in "result".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Asks for the user's authorisation; blocks like the SDK, so it is called off the UI thread. */
    public Map<String, String> auth(String authInfo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=AUTH" + System.currentTimeMillis());
        return result;
    }
}
