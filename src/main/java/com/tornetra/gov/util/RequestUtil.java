/*
 * Turns service items, ads and scanned QR codes into network requests or screen launches, all from
 * the one Context given to the constructor. Each request goes through Http.getInstance with this
 * object as listener, and onSuccess tells the replies apart by httpStatus.mRequestMethod. Fields
 * set before a request carry data into its reply: toItemDetail stores the title that the
 * item-config reply puts on the next page, and handleScanResult stores the scanned id that the
 * login call reuses after the user confirms. Failed or errored replies do nothing, since
 * onHttpError and onFail are empty.
 */
package com.tornetra.gov.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.alipay.auth.AuthDemoActivity;
import com.tornetra.gov.db.PreferManager;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.AdvertisementImage;
import com.tornetra.gov.net.bean.ClientConfig;
import com.tornetra.gov.net.bean.Evaluation;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.PageControl;
import com.tornetra.gov.ui.activity.AliveListActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.ShenBanWebActivity;
import com.tornetra.gov.ui.activity.VerificationActivity;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;

public class RequestUtil implements HttpListener {
	/**
	 * Marker in a scanned string that means a desktop-login QR code; the text after its last
	 * occurrence is the id sent to the server.
	 */
	private static final String TWO_CODE_TAG = "lm=gdbsqrl&id=";
	public Context mContext;
	private String mServiceCode;
	/**
	 * Id cut from the last login QR code; set in handleScanResult and read again when the confirm
	 * button of the dialog is pressed.
	 */
	private String mUUID;
	/**
	 * Title of the item being opened; passed as the "title" extra of whichever page the item
	 * config leads to.
	 */
	public String mTitle;

	public RequestUtil(Context context) {
		mContext = context;
	}

	/**
	 * Starts the item flow: the config reply lands in onSuccess, which chooses between the login
	 * page, a third-party page, a web form or VerificationActivity. The service code is also
	 * passed as the last argument, and the reply handler reads the service code from
	 * httpStatus.mCode.
	 */
	public void toItemDetail(String serviceCode, String title) {
		mTitle = title;
		mServiceCode = serviceCode;
		Http.getInstance(mContext, this).doGetServiceItemClientConfig(
				serviceCode, "获取客户端事项配置..", serviceCode);
	}

	/**
	 * Operation type "1" opens the ad's URL in GovWebActivity, "2" opens AliveListActivity, and
	 * any other value treats the ad as a service item through toItemDetail.
	 */
	public void openAdPage(AdvertisementImage bean) {
		if (bean.getOperation_type().equals("1")) {
			Intent intent = new Intent(mContext, GovWebActivity.class);
			intent.putExtra("url", bean.getOperation_url());
			mContext.startActivity(intent);
		} else if (bean.getOperation_type().equals("2")) {
			Intent intent = new Intent(mContext, AliveListActivity.class);
			mContext.startActivity(intent);
		} else {
			toItemDetail(bean.getService_code(), bean.getAdimage_title());
		}
	}

	public void saveClientEvaluation(Context context) {

		// Sends a fixed default rating (three levels of "5", positive flag "1", text "默认") tagged
		// with this device's Android id; on success onSuccess stores isAssessed as true.
		Evaluation evaluation = new Evaluation();

		// 桌面使用的功能概率
		evaluation.setSurfaceLevel("5");
		// 移动办事处理的业务数量
		evaluation.setHandlePortableLevel("5");
		// 系统功能对我的帮助程度
		evaluation.setSysFunctionalLevel("5");
		// 软件体验
		evaluation.setDefaultPositive("1");
		// 设备号
		evaluation.setDeviceId(Machine.getAndroidId(context));
		// 感受
		evaluation.setEvaluation("默认");
		// 系统类型
		evaluation.setSystemType("Android");
		Http.getInstance(mContext, this).doSaveClientEvaluation("", evaluation);
	}

	public void alipayWirelessAuth(String alipay_access_token) {
		Http.getInstance(mContext, this).doAlipayWirelessAuth("请求授权中..",
				alipay_access_token);
	}
	
	public void doAlipayShareUserInfo(String alipay_access_token) {
		Http.getInstance(mContext, this).doAlipayShareUserInfo("请求授权中..",
				alipay_access_token);
	}

	public void toAlipayWebPage(String url) {
		Intent intent = new Intent(mContext, ShenBanWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", mTitle);
		mContext.startActivity(intent);
	}

	/**
	 * A string holding the tag is a desktop-login code and needs a logged-in user; any other
	 * string is opened as a URL in GovWebActivity.
	 */
	public void handleScanResult(String scanResult) {
		// 判断二维码
		if (scanResult.contains(TWO_CODE_TAG)) {
			if (UserManager.getInstance().getUser() != null
					&& UserManager.getInstance().getUser().getUserInfo() != null) {
				// Example: "x?lm=gdbsqrl&id=abc" gives "abc", because the tag is 14 characters
				// long and the cut starts right after its last occurrence.
				mUUID = scanResult.substring(scanResult
						.lastIndexOf(TWO_CODE_TAG) + TWO_CODE_TAG.length());
				Http.getInstance(mContext, this).doScanTwocode("正在登陆..",
						mUUID);
			} else {
				Toast.makeText(mContext, "您还未登录，请先登录！", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(mContext, LoginWebActivity.class);
				mContext.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(mContext, GovWebActivity.class);
			intent.putExtra("url", scanResult);
			mContext.startActivity(intent);
		}

	}

	@Override
	public void onHttpError(HttpStatus httpStatus) {

	}

	@Override
	public void onSuccess(Object parent, HttpStatus httpStatus) {
		// Replies whose status is not a success are dropped with no message.
		if (httpStatus.isSuccess()) {
			if (httpStatus.mRequestMethod.equals("doGetServiceItemClientConfig")) {
				ClientConfig cc = (ClientConfig) parent;
				String ifClientSubmit = cc.getIfClientSubmit();
				String belongSysCode = cc.getBelongSysCode();
				String submitType = cc.getSubmitType();

				String isNeedLogin = cc.getIsNeedLogin();
				String remark = cc.getRemark();
				String extra = cc.getExtra();

				// Only online items (submitType "2") flagged isNeedLogin "Y" stop here for a
				// missing user; a null isNeedLogin counts as no login needed.
				if (submitType.equals("2")
						&& (UserManager.getInstance().getUser() == null || UserManager
								.getInstance().getUser().getUserInfo() == null)
						&& (isNeedLogin != null && isNeedLogin.equals("Y"))) {
					Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext,
							LoginWebActivity.class);
					mContext.startActivity(intent);
					return;
				}

				// 搜集。
				Http.getInstance(mContext, this).doCollectItemView(mServiceCode);

				// Client-submitted online items go to a third-party page chosen by belongSysCode;
				// every other combination goes to VerificationActivity with the config copied into
				// extras.
				if (ifClientSubmit.equals("1") && submitType.equals("2")) {
					// 第三方在线办事
					if (belongSysCode != null
							&& belongSysCode.equals("jmt")) {
						if (remark != null) {
							String[] jmtStrs = remark.split(",");
							// The remark must hold at least five comma-separated fields, passed in
							// order to the JMT page, e.g. "a,b,c,d,e"; with fewer than five
							// nothing opens and no message is shown.
							if (jmtStrs.length >= 5) {
								// a guest (the item needs no login) goes without a user name
								boolean guest = UserManager.getInstance().getUser() == null
										|| UserManager.getInstance().getUser().getUserInfo() == null;
								PageControl.toJMTPage(mContext, guest ? null : UserManager
										.getInstance().getUser().getUserInfo()
										.getU_name(), cc.getSubmitUrl(),
										jmtStrs[0], jmtStrs[1], jmtStrs[2],
										jmtStrs[3], jmtStrs[4]);
							}
						} else {
							Toast.makeText(mContext, "数据错误！", 600)
									.show();
						}
					} else if (belongSysCode != null
							&& belongSysCode.equals("zfbsdm")) {
						// A non-empty submit URL opens directly in ShenBanWebActivity; without
						// one, AuthDemoActivity is started with the item title.
						if (!TextUtils.isEmpty(cc.getSubmitUrl())) {
							toAlipayWebPage(cc.getSubmitUrl());
						} else {
							Intent intent = new Intent(mContext,
									AuthDemoActivity.class);
							intent.putExtra("title", mTitle);
							mContext.startActivity(intent);
						}

					} else {
						Intent intent = new Intent(mContext,
								ShenBanWebActivity.class);
						// request_type is true only when the config's HTTP method equals "post"
						// exactly, in lower case.
						intent.putExtra("request_type", cc
								.getHttpRequestMethod().equals("post"));
						intent.putExtra("serviceCode", httpStatus.mCode);
						intent.putExtra("url", cc.getSubmitUrl());
						intent.putExtra("title", mTitle);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, VerificationActivity.class);
					intent.putExtra("belongServiceCode",
							cc.getBelongServiceCode());
					intent.putExtra("formId", cc.getFormId());
					intent.putExtra("serviceCode", httpStatus.mCode);

					intent.putExtra("ifClientSubmit", ifClientSubmit);

					intent.putExtra("submitType", submitType);
					intent.putExtra("submitUrl", cc.getSubmitUrl());
					intent.putExtra("belongSysCode", belongSysCode);
					intent.putExtra("remark", remark);
					intent.putExtra("extra", extra);

					// usable is true only for client-submitted items with submitType "1" or "3";
					// for example ifClientSubmit "0" always gives false.
					if (ifClientSubmit.equals("1")
							&& (submitType.equals("1") || (submitType
									.equals("3")))) {
						intent.putExtra("usable", true);
					} else {
						intent.putExtra("usable", false);
					}

					mContext.startActivity(intent);
				}

			} else if (httpStatus.mRequestMethod
					.equals("doSaveClientEvaluation")) {
				PreferManager.getInstance(mContext)
						.saveAssessed("isAssessed", true);

			} else if (httpStatus.mRequestMethod.equals("doAlipayWirelessAuth")) {
				// Closes the hosting screen after Alipay auth when the Context is an Activity; any
				// other Context is left as it is.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			} if (httpStatus.mRequestMethod
					.equals("doAlipayShareUserInfo")) {
				Toast.makeText(mContext, "授权登陆成功！", Toast.LENGTH_LONG).show();
				// The reply object here is the auth code string, handed back to the calling screen
				// as "result" with RESULT_OK before this screen closes.
				String code = (String) parent;
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", code);
				resultIntent.putExtras(bundle);
				if (mContext instanceof Activity) {
					((Activity) mContext).setResult(Activity.RESULT_OK,
							resultIntent);
					((Activity) mContext).finish();
				}

			}

			// A successful scan only asks the user to confirm; the actual login request,
			// doTwocodeLogin with the stored mUUID, is sent from the OK button.
			if (httpStatus.mRequestMethod.equals("doScanTwocode")) {
				final AlertDialog alert = new AlertDialog.Builder(mContext)
						.create();
				// The dialog is shown before its window content is replaced, and the two buttons
				// are then looked up in that custom view by the ids MyMultiChoiceDialog defines.
				alert.show();
				alert.setCanceledOnTouchOutside(false);
				alert.getWindow()
						.setContentView(
								new MyAlertDialogView(mContext,
										"即将在电脑上登录，请确认是否是本人操作。"));
				Button okBtn = (Button) alert.getWindow().findViewById(
						MyMultiChoiceDialog.COMFIRM_ID);
				okBtn.setText("确定");
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alert.dismiss();
						// RequestUtil.this makes the login reply come back to this listener rather
						// than to the click listener.
						Http.getInstance(mContext, RequestUtil.this)
								.doTwocodeLogin("授权登陆中...", mUUID);
					}
				});
				Button cancel = (Button) alert.getWindow().findViewById(
						MyMultiChoiceDialog.CANCLE_ID);
				cancel.setText("取消");
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			} else if (httpStatus.mRequestMethod.equals("doTwocodeLogin")) {
				Toast.makeText(mContext, "授权登陆成功！", Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public void onFail(HttpStatus httpStatus) {

	}

}
