/*
 * Starts an Alipay payment and reports its outcome as a toast. The order string comes from extra
 * payInfo, or is built from price, subject and body. PayTask runs on a background thread, and its
 * resultStatus is posted back to the main looper, where showResult shows the toast and closes the
 * activity.
 */
package com.tornetra.gov.alipay.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tornetra.gov.R;

import java.util.Map;

/**
 * 支付宝支付：extra "payInfo" 为完整订单串；否则由 "price"、"subject"、"body" 组成订单。
 * 支付结果以提示告知，随后关闭
 */
public class PayActivity extends Activity {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_alipay);
        ((TextView) findViewById(R.id.alipay_title)).setText(R.string.alipay_pay_title);

        String payInfo = getIntent().getStringExtra("payInfo");
        if (payInfo == null) {
            payInfo = getOrderInfo(getIntent().getStringExtra("price"),
                    getIntent().getStringExtra("subject"), getIntent().getStringExtra("body"));
        }
        final String orderInfo = payInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(PayActivity.this).pay(orderInfo);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private String getOrderInfo(String price, String subject, String body) {
        // The trade number is the current time in milliseconds, and a null subject or body becomes
        // an empty quoted value. E.g. price 0.01, subject A and no body give
        // out_trade_no="<millis>"&subject="A"&body=""&total_fee="0.01".
        return "out_trade_no=\"" + System.currentTimeMillis() + "\"&subject=\"" + (subject == null ? "" : subject)
                + "\"&body=\"" + (body == null ? "" : body) + "\"&total_fee=\"" + price + "\"";
    }

    private void showResult(String resultStatus) {
        // 9000 支付成功；8000 结果确认中；其他为支付失败
        if ("9000".equals(resultStatus)) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else if ("8000".equals(resultStatus)) {
            Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        // Runs after every status, so the page closes after a single attempt.
        finish();
    }
}
