/*
 * Broadcast receiver that, for any broadcast it receives, creates a WeChat API instance and
 * registers the app under Constants.APP_ID.
 */
package com.quaviro.sled.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		 msgApi.registerApp(Constants.APP_ID);
	}

}
