// Stand-in for the Alipay payment SDK call (com.alipay.sdk.app.PayTask; not served, no Alipay app
// here). Every payment answers unpaid: resultStatus "6001" (cancelled). Only test code may change
// sResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the order; blocks like the SDK, so it is called off the UI thread. */
    public Map<String, String> pay(String orderInfo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", sResultStatus);
        result.put("memo", "9000".equals(sResultStatus) ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
