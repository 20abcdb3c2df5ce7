/*
 * Shows the contact page with a back button and the app's version name.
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

public class ContactUsActivity extends BaseActivity {
	private TitleLayout mTitleView;
	private TextView mVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_contact);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText("联系我们");
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactUsActivity.this.finish();
			}
		});
		
		mVersion = (TextView) findViewById(R.id.version);
		
		// PackageInfo is looked up for this app's own package name, and its versionName is shown
		// with a "v" prefix.
		PackageInfo packInfo = AppUtil.getAppPackageInfo(ContactUsActivity.this, getPackageName());
		String versionName = packInfo.versionName;
		mVersion.setText("v"+versionName);
	}
}
