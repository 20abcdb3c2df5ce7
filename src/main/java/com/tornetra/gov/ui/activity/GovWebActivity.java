/*
 * Displays a web page whose address, title and division details arrive as intent extras, and lets
 * the user change division from the title bar. onCreate reads the extras, sets up the city button,
 * then either loads an address starting with "http" or shows text in the inherited info view.
 * onResume reloads the page when the global current division has changed, but only for addresses
 * marked gdbsAppRemark=transit. onActivityResult loads the address returned by the division picker
 * and passes every other result on to the WebHandle.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tornetra.gov.ui.view.divisionSwitch.DivisionSwitchActivity;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.GdbsUtil;
import com.tornetra.gov.webview.BaseWebActivity;
import com.tornetra.gov.webview.WebHandle;

public class GovWebActivity extends BaseWebActivity {
	
	/** TitleText */
	private String mTitleText;
	
	/** divisionName */
	private String mDivisionName;
	
	/** url */
	private String mUrl;
	
	/** funcFlag */
	private String mFuncFlag;
	
	/** oparam */
	private String mOparam;
	
	/** divisionLevel */
	private String mDivisionLevel;
	
	/** RequestCode 获取图片 */
	public static final int REQUEST_CODE_PICK_IMAGE = 1;

	/** RequestCode 拍摄图片 */
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 2;

	/** RequestCode 扫描结果 */
	public static final int REQUEST_CODE_SCAN_RESULT = 3;
	
	/** RequestCode 切换地区 */
	public static final int REQUEST_CODE_WEB_URL = 4;

	/** RequestCode 分享支付宝用户信息 */
	public static final int REQUEST_CODE_SHARE_ALIPAY_USER_INFO = 5;
	
	// ==========================================================
	// Variable
	// ==========================================================
	public WebHandle mWeb;

	// ==========================================================
	// Override Method
	// ==========================================================
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleText = getIntent().getStringExtra("title");
		mDivisionName = getIntent().getStringExtra("divisionName");
		mFuncFlag = getIntent().getStringExtra("funcFlag");
		mOparam = getIntent().getStringExtra("oparam");
		mDivisionLevel = getIntent().getStringExtra("divisionLevel");
		
		if (mTitleText != null && !mTitleText.equals("")){
			mTitleView.setText(mTitleText);
		}
		
		mUrl = getIntent().getStringExtra("url");
		
		// A non-empty funcFlag shows the city button, labelled with the global current division;
		// without it the button is hidden.
		if (mFuncFlag != null && !mFuncFlag.equals("")){
			mTitleView.setCityBtn(Constant.mCurrDivision.getDivisionName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent setIntent = new Intent(GovWebActivity.this, DivisionSetActivity.class);
					setIntent.putExtra("funcFlag", mFuncFlag);
					// The picker is chosen only by whether divisionLevel is non-null. When it is
					// set, the intent is retargeted to DivisionSwitchActivity and also carries
					// title, name and level; otherwise DivisionSetActivity gets only funcFlag.
					// Both pickers reply under REQUEST_CODE_WEB_URL.
					if (mDivisionLevel != null){
						setIntent.setClass(GovWebActivity.this, DivisionSwitchActivity.class);
						setIntent.putExtra("title", mTitleText);
						setIntent.putExtra("divisionName", mDivisionName);
						setIntent.putExtra("divisionLevel", mDivisionLevel);
					}
					startActivityForResult(setIntent, REQUEST_CODE_WEB_URL);
				}
			});
		}else{
			mTitleView.setCityBtnShow(View.GONE);
		}

		// mWeb is created before the branches below, so onActivityResult can forward to it even
		// when no page was loaded.
		mWeb = new WebHandle(this, mWebView);
		if (mUrl == null) {
			mWebView.setVisibility(View.GONE);
			mInfo.setText("空");
		} else {
			if (mUrl.toLowerCase().startsWith("http")) {
				// 替换 url 参数
				mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, mUrl);
				mInfo.setVisibility(View.GONE);
				mWebView.loadUrl(mUrl);
			} else {
				mWebView.setVisibility(View.GONE);
				mInfo.setText(mUrl);
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// After the reload, mDivisionName is updated to the global name, so the same change does
		// not trigger a second reload on the next resume.
		if(mUrl != null && mUrl.contains("gdbsAppRemark=transit") && !Constant.mCurrDivision.getDivisionName().equals(mDivisionName)){
			mUrl = GdbsUtil.handelDivisionUrl(mUrl);
			mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, mUrl);
			mDivisionName = Constant.mCurrDivision.getDivisionName();
			mTitleView.setCityBtnText(mDivisionName);
			mWebView.loadUrl(mUrl);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only division-picker results are handled here, and a RESULT_OK reply must carry extras
		// with url and divisionName.
		if(requestCode == REQUEST_CODE_WEB_URL){
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				String url = bundle.getString("url");
				String name = bundle.getString("divisionName");
				// 更新标题栏地区
				mTitleView.setCityBtnText(name);
				// 加载网页
				// 替换 url 参数
				mUrl = GdbsUtil.handOpenSelfPageUrl(mOparam, url);
				mWebView.loadUrl(mUrl);
			}
		}else{
			mWeb.onActivityResult(requestCode, resultCode, data);
		}
	}

}
