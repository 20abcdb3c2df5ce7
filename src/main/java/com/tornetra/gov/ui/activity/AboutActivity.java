/*
 * Shows the about page. The title bar has a back button that finishes this screen, and the version
 * view shows the installed package's versionName.
 */
package com.tornetra.gov.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	private TitleLayout mTitleView;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_about);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText("关于");
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		mVersion = (TextView) findViewById(R.id.version);
		// Looks up this app's own package info through AppUtil. The label is v plus versionName,
		// so 3.2.1 shows as v3.2.1.
		PackageInfo packInfo = AppUtil.getAppPackageInfo(this, getPackageName());
		mVersion.setText("v" + packInfo.versionName);
	}
}
