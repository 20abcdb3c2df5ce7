/*
 * Handles scanned codes for logging in on a computer by QR code, and hosts the user's info page. A
 * scan result arriving with request code 1 either opens in GovWebActivity as a URL, or, when it
 * contains the login marker and a user is signed in, has its id sent with doScanTwocode. That id
 * is kept in mUUID. When that request succeeds, onSuccess asks for confirmation in a dialog and,
 * on confirm, sends doTwocodeLogin with the same id, then shows a success toast. Any onFail shows
 * a failure toast.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.tornetra.gov.ui.view.userpage.MyInfoPageView;
import com.tornetra.gov.util.DrawUtils;

public class Tab3Activity extends AbstractBaseActivity implements HttpListener {

	/**
	 * Marker that identifies a login code; the id is whatever follows its last occurrence.
	 */
	private static final String TOW_CODE_TAG = "lm=gdbsqrl&id=";

	public MyInfoPageView mMyInfoPage;

	private String mUUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_tab_layout_3);

		mMyInfoPage = (MyInfoPageView) findViewById(R.id.myInfoLayout);
		mMyInfoPage.setActivity(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && data != null) {
			String scanResult = data.getExtras().getString("result");
			if (scanResult.contains(TOW_CODE_TAG)) {
				// Without a signed-in user who has user info, the user is asked to log in, sent to
				// LoginWebActivity, and the scan is dropped.
				if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().getUserInfo() == null) {
					Toast.makeText(this, "您还未登录，请先登录！", Toast.LENGTH_LONG).show();

					Intent intent = new Intent(this, LoginWebActivity.class);
					startActivity(intent);

					return;
				}

				// Example: "x?lm=gdbsqrl&id=abc123" gives mUUID "abc123", the text after the last
				// marker.
				mUUID = scanResult.substring(scanResult.lastIndexOf(TOW_CODE_TAG) + TOW_CODE_TAG.length());

				Http.getInstance(this, this).doScanTwocode("正在登陆..", mUUID);
			} else {
				Intent intent = new Intent(this, GovWebActivity.class);
				intent.putExtra("url", scanResult);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DrawUtils.resetDensity(this);
		mMyInfoPage.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// The two responses are told apart by the request method name recorded in HttpStatus.
		if (mStatus.mRequestMethod.equals("doScanTwocode")) {// 扫描结果验证通过
			final AlertDialog alert = new AlertDialog.Builder(this).create();

			// The custom content is set after show(), since an AlertDialog installs its own layout
			// when it is first shown.
			alert.show();
			alert.setCanceledOnTouchOutside(false);
			alert.getWindow().setContentView(new MyAlertDialogView(this, "即将在电脑上登录，请确认是否是本人操作。"));

			// ids of the confirm / cancel buttons created by MyAlertDialogView
			Button okBtn = (Button) alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID);
			okBtn.setText("确定");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();

					// mUUID still holds the id from the scan, so confirming authorises that same
					// code.
					Http.getInstance(Tab3Activity.this, Tab3Activity.this).doTwocodeLogin("授权登陆中...", mUUID);
				}
			});

			Button cancel = (Button) alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID);
			cancel.setText("取消");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		} else if (mStatus.mRequestMethod.equals("doTwocodeLogin")) {// 扫描登陆成功
			Toast.makeText(this, "授权登陆成功！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
		Toast.makeText(this, "授权登陆失败！", Toast.LENGTH_LONG).show();
	}

}
