/*
 * Title bar plus web area. It loads a URL for the current division, or shows a text message when
 * the URL is null or not http. showWebView stores the page parameters, rewrites the URL through
 * GdbsUtil and loads it. The host must forward onResume and onActivityResult so that a division
 * change reloads the page. The static Constant.mCurrDivision is read here and, in onResume, may be
 * replaced by its parent division.
 */
package com.tornetra.gov.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.GdbsUtil;
import com.tornetra.gov.webview.WebHandle;

/**
 * 政务公开列
 * 
 */
public class GovWebView extends LinearLayout {
	public TitleLayout mTitleView;// 标题栏
	public WebView mWebView;
	public TextView mInfo;
	/**
	 * Created on the first showWebView and reused afterwards. It also receives activity results
	 * with request codes this view does not handle.
	 */
	public WebHandle mWeb;
	private String mTitleText;
	private String mUrl;
	private String mFuncFlag;// 功能路由标识
	/**
	 * Division name the loaded page was built for. onResume compares it with the current division
	 * to decide on a reload.
	 */
	private String mDivisionName;// 当前城市名称
	private String mOparam;// 可选参数
	private Activity mActivity;// 父Activity，用于启动城市切换界面

	public GovWebView(Context context) {
		super(context);
	}

	public GovWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText(this.getContext().getString(R.string.title));
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});

		mInfo = (TextView) findViewById(R.id.info);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * 显示网页
	 */
	public void showWebView(Activity activity, String title,
			String divisionName, String funcFlag, String url,
			String oparam) {
		mActivity = activity;
		mTitleText = title;
		mDivisionName = divisionName;
		mFuncFlag = funcFlag;
		mOparam = oparam;
		// A null or empty title keeps the default set in onFinishInflate.
		if (mTitleText != null && !mTitleText.equals(""))
			mTitleView.setText(mTitleText);
		mUrl = url;
		// The division rewrite happens before the null and http checks, so those checks see the
		// rewritten URL.
		mUrl = GdbsUtil.handelDivisionUrl(mUrl);
		refCityBtn();
		if (mWeb == null) {
			mWeb = new WebHandle(activity, mWebView);
		}
		// Each branch shows its own view again, since an earlier call may have hidden it.
		if (mUrl == null) {
			mWebView.setVisibility(View.GONE);
			mInfo.setVisibility(View.VISIBLE);
			mInfo.setText("空");
		} else if (mUrl.toLowerCase().startsWith("http")) {
			// 如果需要增加参数
			mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, mUrl);
			// Each branch shows its own view and hides the other, because an earlier call may have
			// left the opposite one visible.
			mInfo.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mUrl);
		} else {
			// A non-null string without the http prefix is shown verbatim as text instead of being
			// loaded.
			mWebView.setVisibility(View.GONE);
			mInfo.setVisibility(View.VISIBLE);
			mInfo.setText(mUrl);
		}
	}

	/**
	 * 处理城市按钮显示
	 */
	private void refCityBtn() {
		// 处理城市按钮显示
		if (mFuncFlag == null || mFuncFlag.equals("")) {
			// Without a function flag there is nothing to switch, so the city button is hidden.
			mTitleView.setCityBtnShow(View.GONE);
		} else {
			mTitleView.setCityBtn(Constant.mCurrDivision.getDivisionName(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									DivisionSetActivity.class);
							intent.putExtra("funcFlag", mFuncFlag);
							// Started from the parent activity, so the result arrives there. The
							// parent has to pass it back to onActivityResult here with
							// REQUEST_CODE_WEB_URL.
							mActivity.getParent().startActivityForResult(intent,
									GovWebActivity.REQUEST_CODE_WEB_URL);
						}
					});
		}

	}

	public void onResume() {
		// 判断当前城市是否切换
		if (mFuncFlag != null && !mFuncFlag.equals("zwgk")) {
			// For any flag other than zwgk, a current division whose parent is not GD_CODE is
			// replaced by its parent when that parent can be found. The name comparison below then
			// uses the parent.
			if (!Constant.mCurrDivision.getParentDivisionCode().equals(
					Constant.GD_CODE)) {
				// 查找上级城市
				Division parentDivision = Constant
						.getInstance()
						.getDivisionByCode(
								getContext(),
								Constant.mCurrDivision
										.getParentDivisionCode());
				if (parentDivision != null) {
					Constant.mCurrDivision = parentDivision;
				}
			}
		}
		if (isShow()) {
			boolean change = false;
			// Reload only when the page was built for a different division name. TextUtils.equals
			// treats two nulls as equal.
			if (!TextUtils.equals(mDivisionName, Constant.mCurrDivision.getDivisionName()))
				change = true;
			if (change) {
				mUrl = GdbsUtil.handelDivisionUrl(mUrl);
				// 如果需要增加参数
				mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, mUrl);
				mDivisionName = Constant.mCurrDivision.getDivisionName();
				mTitleView.setCityBtnText(mDivisionName);
				mWebView.loadUrl(mUrl);
			}
		}
		// Runs on every resume, so the city button reflects a division that was just lifted to its
		// parent.
		refCityBtn();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city-switch request is handled here. Every other request code goes to
		// WebHandle.
		if (requestCode == GovWebActivity.REQUEST_CODE_WEB_URL) {// 切换城市
			if (resultCode == Activity.RESULT_OK && isShow()) {
				// The chosen division returns a ready url and divisionName. The url gets the
				// optional parameter appended but no division rewrite.
				Bundle bundle = data.getExtras();
				String url = bundle.getString("url");
				String name = bundle.getString("divisionName");
				mTitleView.setCityBtnText(name);
				mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, url);
				mWebView.loadUrl(mUrl);
			}
		} else
			mWeb.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isShow() {
		// "Shown" means this view's own visibility only. Results and resumes are ignored while it
		// is hidden.
		return getVisibility() == View.VISIBLE;
	}
}
