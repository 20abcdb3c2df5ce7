/*
 * Start-up entry point: it initialises the analytics and push libraries and the database helper,
 * then opens StartActivity and finishes so it does not stay on the back stack.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tornetra.gov.db.DBOpenHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MainActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//友盟的初始化
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);
		//推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		
		DBOpenHelper.getInstance(this);
		
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		finish();
	}

}
