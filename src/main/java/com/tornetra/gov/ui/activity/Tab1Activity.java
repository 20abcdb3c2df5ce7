/*
 * Home tab that shows a city-specific web page through WebHandleHome, with a static cover
 * GovWebView laid over it for shortcut pages. The division comes from Constant.mCurrDivision, or a
 * default if that is null. Tapping the city label opens DivisionSetActivity; onResume then picks
 * up any change, swaps a division for its parent unless the parent code is 440000, and reloads the
 * home page when the code differs. Cover pages open from StartActivity's shortcut statics at
 * creation, or from onOpenShortCutPage through the handler. Back hides the cover before normal
 * handling.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.ui.view.GovWebView;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.GdbsUtil;
import com.tornetra.gov.webview.OnWebHandleListener;
import com.tornetra.gov.webview.WebHandleHome;

public class Tab1Activity extends AbstractBaseActivity implements
		View.OnClickListener, OnWebHandleListener {
	private TextView mTitle;

	/**
	 * Static so hideCoverWebView can work without an instance. It refers to the view of the most
	 * recently created Tab1Activity.
	 */
	private static GovWebView mCoverWebView;

	private WebHandleHome mHomeWebview;

	private OnWebHandleListener mOnWebJsCallBack;

	private String mUrl;
	private WebView mWebView;

	private TextView mCity;

	/**
	 * The division currently shown. onResume compares it with the global value to detect a change.
	 */
	private Division mCurrDivision;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_tab_layout_1);

		// 当前城市
		if (Constant.mCurrDivision != null) {
			mCurrDivision = Constant.mCurrDivision;
		} else {
			mCurrDivision = BaseWithCityActivity.createDivisionGD();
			Constant.mCurrDivision = mCurrDivision;
		}

		// 标题栏
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(R.string.title);
		// 覆盖页面
		mCoverWebView = (GovWebView) findViewById(R.id.webview_tab1_cover);

		// 城市
		mCity = (TextView) findViewById(R.id.city);
		mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8.0F));
		refCity(mCurrDivision);
		mCity.setOnClickListener(this);

		// 主页
		mUrl = "https://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/index.jsp";
		mWebView = (WebView) findViewById(R.id.webView);
		mHomeWebview = new WebHandleHome(this, mWebView, mUrl);
		mHomeWebview.setListener(this);
		mHomeWebview.setCityWeb(mUrl, mCurrDivision.getDivisionCode(),mCurrDivision.getDivisionName());

		// Set by a StartActivity shortcut. Shortcut index 2 clears it, so no cover appears.
		if (StartActivity.sShortCutUrl != null) {
			mCoverWebView.setVisibility(View.VISIBLE);
			mCoverWebView.showWebView(Tab1Activity.this,
					StartActivity.sShortCutTitle, Constant.mCurrDivision.getDivisionName(),
					StartActivity.sShortCutFuncFlag,
					StartActivity.sShortCutUrl, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// While the cover is visible, only the cover is resumed. The division check runs only when
		// the home page is on top.
		if (mCoverWebView.getVisibility() == View.VISIBLE) {
			mCoverWebView.onResume();

		} else {
			{
				if (Constant.mCurrDivision != null) {

					// A division whose parent code is not 440000 is replaced by that parent when
					// Constant can find it; otherwise the division is kept.
					if (!Constant.mCurrDivision.getParentDivisionCode().equals(
							"440000")) {
						Division parentDivision = Constant.getInstance()
								.getDivisionByCode(this,
										Constant.mCurrDivision
												.getParentDivisionCode());
						if (parentDivision != null) {
							Constant.mCurrDivision = parentDivision;
						}
					}
					// refCity updates mCurrDivision before setCityWeb, so the home page loads with
					// the new code and name.
					if (!Constant.mCurrDivision.getDivisionCode().equals(
							mCurrDivision.getDivisionCode())) {
						refCity(Constant.mCurrDivision);
						mHomeWebview.setCityWeb(mUrl, mCurrDivision.getDivisionCode(),mCurrDivision.getDivisionName());
					}
					refreshCoverWebView();
				}
			}

		}
	}

	/**
	 * Replays the last bundle from onOpenShortCutPage. Nothing happens before any bundle exists or
	 * while the cover is hidden.
	 */
	public void refreshCoverWebView() {
		
		// 返回刷新页面
		if (bundle != null && mCoverWebView.getVisibility() == View.VISIBLE) {
			mUrl = GdbsUtil.handelDivisionUrl(mUrl);
			mUrl = GdbsUtil.handOpenSelfPageUrl(bundle.getString("oparam"), mUrl);
			mCoverWebView.showWebView(Tab1Activity.this,
					bundle.getString("tabName"), Constant.mCurrDivision.getDivisionName(),
					bundle.getString("funcFlag"), bundle.getString("url"),bundle.getString("oparam"));
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mCoverWebView.isShow()) {
				mCoverWebView.setVisibility(View.GONE);
				// After hiding the cover, onResume is called directly so the division check and
				// home reload run.
				onResume();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void refCity(Division division) {
		// A null division is ignored, keeping the previous label and division.
		if (division != null) {
			mCurrDivision = division;
			mCity.setText(division.getDivisionName());
		}
	}

	/**
	 * 隐藏全部覆盖的WEB页面
	 */
	public static void hideCoverWebView() {
		if (mCoverWebView != null && mCoverWebView.isShow()) {
			mCoverWebView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results go to the cover only while it is shown, and always go to the home page handler.
		if (mCoverWebView.isShow())
			mCoverWebView.onActivityResult(requestCode, resultCode, data);
		mHomeWebview.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == mCity) {
			Intent intent = new Intent(this, DivisionSetActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Last shortcut bundle, kept for refreshCoverWebView; null until the first onOpenShortCutPage.
	 */
	public Bundle bundle;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onOpenShortCutPage(String url, String tabName,
			String funcFlag, String oparam) {
		// Posted to the handler, so the cover is shown on the thread that created the handler, the
		// activity's main thread, whichever thread calls this.
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("tabName", tabName);
		b.putString("funcFlag", funcFlag);
		b.putString("url", url);
		b.putString("oparam", oparam);
		m.setData(b);
		m.what = 1;
		handler.sendMessage(m);
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Stored before showing, so refreshCoverWebView can reload the same page later.
				bundle = msg.getData();
				showWebView(bundle);
				break;
			default:
				break;
			}
		}
	};

	private void showWebView(Bundle bundle) {
		// Shows the cover with the current global division name. A null bundle is ignored.
		if (bundle != null) {
			mCoverWebView.setVisibility(View.VISIBLE);
			mCoverWebView.showWebView(Tab1Activity.this,
					bundle.getString("tabName"), Constant.mCurrDivision.getDivisionName(),
					bundle.getString("funcFlag"), bundle.getString("url"),bundle.getString("oparam"));
		}
	}
}
