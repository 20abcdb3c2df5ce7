/*
 * Splash screen that sets global layout sizes, restores the cached current division (or a default
 * one), starts location, and sends the installed version code to the server. The version reply
 * either opens an update dialog or requests the division list. The division list is matched
 * against the located city to offer a switch. Every end of that chain (error, failure, no match, a
 * dialog choice) calls toHomePage, which posts message 1 to the handler; the handler opens
 * GovActivity only while sIsToHomePage is false, then finishes. Shortcut buttons open GovActivity
 * directly and leave static sShortCut* values that Tab1Activity reads.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.tornetra.gov.R;
import com.tornetra.gov.barcode.zxing.activity.CaptureActivity;
import com.tornetra.gov.db.PreferManager;
import com.tornetra.gov.net.bean.ApplicationVersion;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.cache.JSONCache;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.GdbsUtil;
import com.tornetra.gov.util.LocationUtils;
import com.tornetra.gov.util.OnLocationListener;
import com.tornetra.gov.util.RequestUtil;
import com.tornetra.gov.util.ViewUtils;

import java.util.List;

public class StartActivity extends StartBaseActivity implements HttpListener,
		View.OnClickListener, OnLocationListener {
	/**
	 * Held statically; onCreate sets it with this activity registered as the OnLocationListener.
	 */
	public static LocationUtils mLocationUtils;

	private static final int TIME = 10000;

	/**
	 * Set for each update dialog from the server's isMustUpdate value. When true, the dialog has
	 * no cancel button and the activity finishes after the download starts.
	 */
	private boolean isMustUpadte = false;

	/**
	 * Once true, message 1 in the handler does nothing. A shortcut click sets it, so a later
	 * toHomePage from the network chain does not open a second GovActivity.
	 */
	public boolean sIsToHomePage;

	/**
	 * TITLES and FUNC_FLG are parallel arrays indexed by shortcut position, so entry 0 pairs
	 * "政务公开" with "zwgk". Index 2 is handled separately in initShortCuts.
	 */
	public static final String[] TITLES = new String[] { "政务公开", "法人事项",
			"广东网上办事", "政民互动", "效能监督" };
	public static final String[] FUNC_FLG = new String[] { "zwgk", "frsx",
			"grsx", "zmhd", "xnjd" };

	/**
	 * Static hand-off to Tab1Activity, which shows its cover page only when this is non-null.
	 */
	public static String sShortCutUrl;

	public static String sShortCutTitle;

	public static String sShortCutFuncFlag;

	public static List<Division> mDivisionList;

	private long mCurrTime;

	private TextView mText;

	private TextView mScanBtn;

	/**
	 * The three cached division strings are read in onCreate. toCurrDivision compares a located
	 * division against the cached code and parent code to decide whether to prompt.
	 */
	private String mCacheDivName;

	private String mCacheDivCode;

	private String mCacheDivCodeParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen state is read from the window flags and stored globally.
		Constant.sIsfullscreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

		// Metrics are initialized first, and the sizes below are derived from them before the
		// layout is inflated.
		Constant.initMetrics(this);
		Constant.sBottomH = Constant.dpToPx(this, 60);
		Constant.TITLE_H = ViewUtils.getPXByHeight(126);
		Constant.BTN_H = ViewUtils.getPXByHeight(280);
		DrawUtils.resetDensity(this);
		setContentView(R.layout.page_start);
		mScanBtn = (TextView) findViewById(R.id.scanBtn);
		mScanBtn.setOnClickListener(this);
		mText = (TextView) findViewById(R.id.text);
		mText.setText(R.string.app_developer_explain);
		// Location starts before the version request, so a fix may arrive before or after the
		// division list. Both onLocationChange and onSuccess therefore try the city match.
		mLocationUtils = LocationUtils.getInstance(this, this);
		mLocationUtils.reLocation();
		mCurrTime = System.currentTimeMillis();
		mCacheDivName = JSONCache.readCache(this, "curr_division_name");
		mCacheDivCode = JSONCache.readCache(this, "curr_division_code");
		mCacheDivCodeParent = JSONCache.readCache(this,
				"curr_division_parent_code");
		// A null or empty cached code selects the default division. Otherwise a Division is
		// rebuilt from the three cached strings, whose name and parent may still be null.
		if (mCacheDivCode == null || mCacheDivCode.equals("")) {
			Constant.setCurrDivision(this, BaseWithCityActivity.createDivisionGD());
		} else {
			Division divi = new Division();
			divi.setDivisionCode(mCacheDivCode);
			divi.setDivisionName(mCacheDivName);
			divi.setParentDivisionCode(mCacheDivCodeParent);
			Constant.setCurrDivision(this, divi);
		}

		// 快捷方式
		initShortCuts();

		// Starts the network chain that ends in toHomePage.
		chechUpdate();
	}

	private void initShortCuts() {
		// Views are bound in order to TITLES indexes, so viewIds needs at least TITLES.length
		// entries.
		TextView[] shortCuts = new TextView[TITLES.length];
		int[] viewIds = new int[] { R.id.shortcut_1, R.id.shortcut_2,
				R.id.shortcut_3, R.id.shortcut_4, R.id.shortcut_5 };
		for (int i = 0; i < TITLES.length; i++) {
			shortCuts[i] = (TextView) findViewById(viewIds[i]);
			final int finalI = i;
			shortCuts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before GovActivity starts, so the handler skips its own navigation
					// later.
					sIsToHomePage = true;
					// Index 2 clears the shortcut statics, so Tab1Activity shows no cover. Any
					// other index builds a URL for the current division and its flag; for example,
					// index 0 stores "zwgk" and TITLES[0].
					if (finalI == 2) {
						sShortCutUrl = null;
						sShortCutTitle = null;
						sShortCutFuncFlag = null;
						Intent intent = new Intent(StartActivity.this,
								GovActivity.class);
						startActivity(intent);
					} else {
						String url = GdbsUtil.createShortCutUrl(
								StartActivity.this, Constant.mCurrDivision,
								FUNC_FLG[finalI]);
						sShortCutUrl = url;
						sShortCutTitle = TITLES[finalI];
						sShortCutFuncFlag = FUNC_FLG[finalI];
						Intent intent = new Intent(StartActivity.this,
								GovActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * The reply arrives in onSuccess with request method "doGetClientversion".
	 */
	public void chechUpdate() {
		PackageInfo packInfo = AppUtil.getAppPackageInfo(this,
				getPackageName());
		int version = packInfo.versionCode;

		Http.getInstance(this, this).doGetClientversion(null, version);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onHttpError(HttpStatus mHs) {
		// A network error still leaves the splash for the home page.
		toHomePage();
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Dispatches on the request name stored in HttpStatus. A non-success status takes no
		// action here.
		if (mStatus.isSuccess()) {
			if (mStatus.mRequestMethod.equals("doGetClientversion")) {
				if (parent != null && parent instanceof ApplicationVersion) {
					ApplicationVersion av = (ApplicationVersion) parent;
					// Update flag "1" shows the update dialog. Any other value moves on to the
					// division list request.
					if (av.getUpdate_flag().equals("1")) {
						showUpdateDialg(av);
					} else {
						// 获取分区数据
						Http.getInstance(this, this).doListDivision(null);
					}
				}
			} else if (mStatus.mRequestMethod.equals("doListDivision")) {
				if (parent != null && parent instanceof List) {
					@SuppressWarnings("unchecked")
					List<Division> list = (List<Division>) parent;
					// Stored globally so onLocationChange can match a fix that arrives later.
					Constant.sDivisionList = list;
					// If a fix already arrived, the first division whose name equals the located
					// city opens the switch prompt. The method then returns, because the prompt's
					// buttons call toHomePage.
					if (Constant.sGetLocation && Constant.sCurrLocation != null) {
						String city = Constant.sCurrLocation.getCity();
						for (int i = 0; i < list.size(); i++) {
							String divisionName = list.get(i)
									.getDivisionName();
							if (divisionName.equals(city)) {
								final Division division = list
										.get(i);
								toCurrDivision(division);
								return;
							}

						}
					}
				}
				// Reached when no city matched, no fix exists yet, or the reply was not a list.
				toHomePage();
			}
		}
	}

	private void toCurrDivision(final Division division) {
		// No prompt when the located division's code equals the cached code or the cached parent
		// code. For example, a cached parent code equal to the located code goes straight home.
		if ((mCacheDivCodeParent != null && mCacheDivCodeParent.equals(division.getDivisionCode()))
				|| (mCacheDivCode != null && mCacheDivCode.equals(division.getDivisionCode()))) {
			toHomePage();
			return;
		}
		// The dialog is shown first, and its window content is then replaced with
		// MyAlertDialogView. The confirm and cancel buttons are found in that view by the
		// MyMultiChoiceDialog IDs.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.setCanceledOnTouchOutside(false);
		alert.getWindow().setContentView(
				new MyAlertDialogView(this, "定位到您当前位置是在“" + division.getDivisionName() + "”，是否切换到当前城市？"));
		Button okBtn = (Button) alert.getWindow().findViewById(
				MyMultiChoiceDialog.COMFIRM_ID);
		okBtn.setText("确定");
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alert.dismiss();
				// Confirm replaces the global current division before navigating; cancel keeps the
				// cached one.
				Constant.setCurrDivision(StartActivity.this, division);
				toHomePage();
			}
		});
		Button cancel = (Button) alert.getWindow().findViewById(
				MyMultiChoiceDialog.CANCLE_ID);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alert.dismiss();
				toHomePage();
			}
		});
		// Back is consumed, and touch outside is disabled, so only a button closes the dialog.
		// Both buttons lead to toHomePage.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 屏蔽返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}

		});
	}

	public void showUpdateDialg(final ApplicationVersion info) {
		// Reset on each call. Only the value "1" makes the update mandatory; null or any other
		// value keeps it optional.
		isMustUpadte = false;
		if (info.getIsMustUpdate() != null && info.getIsMustUpdate().equals("1"))
			isMustUpadte = true;
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("版本更新");
		ab.setMessage(Html.fromHtml(info.getUpdate_content()));
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For a mandatory update the activity finishes after the download starts and never
				// reaches the home page.
				AppUtil.Update(info.getDownload_url(), StartActivity.this);
				if (isMustUpadte)
					finish();
			}
		});

		// An optional update gets a cancel button that resumes the chain by requesting divisions.
		// A mandatory update is non-cancelable and offers only confirm.
		if (!isMustUpadte) {
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Http.getInstance(StartActivity.this, StartActivity.this)
							.doListDivision(null);
					dialog.dismiss();
				}
			});
		} else {
			ab.setCancelable(false);
		}
		ab.create().show();

	}

	@Override
	public void onFail(HttpStatus mHs) {
		toHomePage();
	}

	@Override
	public synchronized void onLocationChange(AMapLocation location) {
		if (location != null) {
			if (!Constant.sGetLocation) {
				Constant.sCurrLocation = location;

				if (Constant.sDivisionList != null
						&& Constant.sCurrLocation != null) {
					String city = Constant.sCurrLocation.getCity();
					for (int i = 0; i < Constant.sDivisionList.size(); i++) {
						String divisionName = Constant.sDivisionList.get(i)
								.getDivisionName();
						if (divisionName.equals(city)) {
							final Division division = Constant.sDivisionList
									.get(i);
							toCurrDivision(division);
						}

					}
				}

				Constant.sGetLocation = true;
			}
		} else {
			// A null location only shows a toast. sGetLocation stays false, so a later fix still
			// counts.
			Toast.makeText(this, "自动定位失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void toHomePage() {
		// All navigation goes through handleMessage and its sIsToHomePage guard.
		handler.sendEmptyMessage(1);
	}

	public boolean isFirst() {
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The default is true when the key was never written, so this reads true until save()
		// runs.
		if (share.getBoolean("isFirst", true))
			return true;
		else
			return false;
	}

	public void save() {
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = share.edit();
		try {
			editor.putBoolean("isFirst", false);
			// commit writes synchronously; any exception is printed and ignored.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the scan launch in onClick. A null result intent is skipped.
		if (requestCode == 1&&data!=null) {
			// 处理扫描结果
			String scanResult = data.getExtras().getString("result");
			RequestUtil ru = new RequestUtil(this);
			ru.handleScanResult(scanResult);
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Repeated messages from several callbacks are dropped after the first navigation.
				if (sIsToHomePage) {
					break;
				}
				sIsToHomePage = true;
				Intent intent = null;
				// On first launch, seeds the rating schedule that StartBaseActivity.doExit reads:
				// assessTime is set to now and assessDay to 0. Both branches open GovActivity.
				if (isFirst()) {
					PreferManager.getInstance(StartActivity.this).saveLongValue(
							"assessTime", System.currentTimeMillis());
					PreferManager.getInstance(StartActivity.this).saveIntValue(
							"assessDay", 0);
					Constant.sIsFirstToHome = true;
					save();
					intent = new Intent(StartActivity.this, GovActivity.class);
				} else {
					intent = new Intent(StartActivity.this, GovActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Request code 1 is checked again in onActivityResult.
		if (v == mScanBtn) {
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			startActivityForResult(openCameraIntent, 1);
		}
		
	}

}
