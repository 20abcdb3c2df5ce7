/*
 * Builds the first step of an application form for the logged-in user, then submits it and moves
 * on to the next step. onCreate reads the request details from the Intent, and initDataInfo picks
 * one of four row layouts from two flags: enterprise versus personal user, and the haiyangju
 * extra. One labelled editor is then drawn per DocItemBean, and mEditTexts stays index-aligned
 * with mDataInfo. Date, list and city rows open pickers that write straight into their bean. The
 * next-step button copies the editor text back into the beans, validates it and submits through
 * Http; a matching success callback forwards the rows to ShenBanNextActivity.
 */
package com.tornetra.gov.ui.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.component.cascade.CascadeDialog;
import com.tornetra.gov.ui.component.cascade.OnSelectListener;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.LogUtils;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShenBanActivity extends BaseActivity implements OnClickListener, HttpListener {
	/**
	 * Header row height, scaled from a 126-unit design value by ViewUtils.getPXByHeight.
	 */
	public static final int TITLE_H = ViewUtils.getPXByHeight(126);
	public static final int BTN_H = ViewUtils.getPXByHeight(280);
	public static final int MARGIN_RIGHT = 50;

	private LinearLayout mInfoLy, mLayout;
	/**
	 * One editor per row of mDataInfo at the same index; onClick reads the editors back by that
	 * shared index.
	 */
	private EditText[] mEditTexts;
	private Button mConfirm;
	private LayoutInflater mInflater;
	private TitleLayout mTitleView;
	/**
	 * Rows of the form in display order; the pickers in addInfo2InfoLy and the copy-back in
	 * onClick both write into these beans.
	 */
	public DocItemBean[] mDataInfo;
	/**
	 * Taken from the launching Intent and handed on unchanged to the next step, except mExtra,
	 * which only decides whether the city row is shown.
	 */
	private String mShixiang, mBumen, mApproveItem, mExtra;
	/**
	 * mControlSeq is filled from the server reply in onSuccess and passed to the next step as
	 * controlSeq.
	 */
	private String mFormId, mControlSeq, mBelongSysCode;
	/**
	 * mIsQY selects the enterprise layouts; mIsHaiYangJu selects the longer layouts with vessel
	 * and certificate rows.
	 */
	private boolean mIsQY, mIsHaiYangJu;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.page_shenban);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLayout = (LinearLayout) findViewById(R.id.layout);

		mShixiang = getIntent().getStringExtra("shixiang");
		mBumen = getIntent().getStringExtra("bumen");
		mApproveItem = getIntent().getStringExtra("approveItem");
		mBelongSysCode = getIntent().getStringExtra("belongSysCode");
		mExtra = getIntent().getStringExtra("extra");
		mTitleView.setText(mShixiang);

		mIsHaiYangJu = getIntent().getBooleanExtra("haiyangju", false);
		mFormId = getIntent().getStringExtra("formId");
		// Without a logged-in user the form can't be built: the login page opens instead of it.
		if (UserManager.getInstance().mUser == null || UserManager.getInstance().mUser.getUserInfo() == null) {
			startActivity(new Intent(this, LoginWebActivity.class));
			finish();
			return;
		}
		// Any user type other than "1" (for example "2" or "3") counts as enterprise.
		mIsQY = !UserManager.getInstance().mUser.getUserInfo().getU_type().equals("1");
		// Must run before addInfoView, because addInfo2InfoLy sizes mEditTexts from mDataInfo.
		initDataInfo(mIsHaiYangJu, mIsQY);

		addmTitle();
		addInfoView();
	}

	/**
	 * Adds a header row with an icon and a caption, followed by a one-pixel divider line, at the
	 * top of mLayout.
	 */
	private void addmTitle() {
		TextView line1 = new TextView(this);
		line1.setTextColor(Constant.sBlack54Color);
		line1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		line1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		line1.setText(R.string.shengbanren_info);

		Drawable d = getResources().getDrawable(R.drawable.head);
		// setCompoundDrawables draws the drawable at the bounds it already has, so the size must
		// be set here or the icon would not appear at the intended size.
		d.setBounds(0, 0, ViewUtils.getPXByHeight(168), ViewUtils.getPXByHeight(126));
		line1.setCompoundDrawables(d, null, null, null);
		FrameLayout.LayoutParams mTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TITLE_H, Gravity.TOP);
		line1.setBackgroundColor(Constant.sTitle3BgColor);
		mLayout.addView(line1, mTitleParams);

		View v = new View(this);
		mTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1, Gravity.TOP);
		v.setBackgroundColor(Constant.sBlack10Color);
		mLayout.addView(v, mTitleParams);

	}

	/**
	 * The layout is inflated without attaching, then added with explicit parameters; mInfoLy must
	 * be found before addInfo2InfoLy fills it.
	 */
	private void addInfoView() {
		mInflater = LayoutInflater.from(this);
		View mGallery = mInflater.inflate(R.layout.post_data_ly, mLayout, false);
		mInfoLy = (LinearLayout) mGallery.findViewById(R.id.info_ly);
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL);
		mLayout.addView(mGallery, mParams);
		addInfo2InfoLy();
		addComfirmBtn();
	}

	/**
	 * Builds one row per bean: a 260-wide label on the left, an editor filling the rest, and a red
	 * star on the right for required rows. Type-specific touch handlers are then attached.
	 */
	private void addInfo2InfoLy() {
		mEditTexts = new EditText[mDataInfo.length];
		for (int i = 0; i < mDataInfo.length; ++i) {
			DocItemBean db = mDataInfo[i];
			FrameLayout itemView = new FrameLayout(this);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView.setMinimumHeight(ViewUtils.getPXByHeight(144));
			itemView.setLayoutParams(params);
			itemView.setPadding(DrawUtils.sLeftMargin40, DrawUtils.sLeftMargin40 / 2, DrawUtils.sLeftMargin40, 0);
			mInfoLy.addView(itemView, params);
			TextView department = new TextView(this);

			department.setTag("department");
			department.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(42));
			department.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(ViewUtils.getPXByWidth(260), FrameLayout.LayoutParams.WRAP_CONTENT);
			timeParams.gravity = Gravity.CENTER_VERTICAL;
			itemView.addView(department, timeParams);
			department.setTextColor(Constant.sBlack54Color);
			department.setText(db.mName + ":");

			mEditTexts[i] = new EditText(this);

			mEditTexts[i].setTag("info");
			mEditTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
			mEditTexts[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mEditTexts[i].setPadding(1, 1, 1, 1);
			mEditTexts[i].setBackgroundResource(R.drawable.login_edittext_indicator);
			FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 280 left margin starts the editor just past the 260-wide label so the two do not
			// overlap.
			infoParams.setMargins(ViewUtils.getPXByWidth(280), 0, ViewUtils.getPXByWidth(50), 0);

			itemView.addView(mEditTexts[i], infoParams);

			// Landline field: index 5 for the HaiYangJu form, index 6 otherwise
			if (mIsQY && i == (mIsHaiYangJu ? 5 : 6)) {
				mEditTexts[i].setHint("区号-电话号码-分机号");
			}

			// Read-only rows cannot take focus, so no keyboard opens, and they use the lighter
			// text colour.
			if (!db.mCanEdit) {
				mEditTexts[i].setFocusableInTouchMode(false);
				mEditTexts[i].setFocusable(false);
				mEditTexts[i].setTextColor(Constant.sBlack54Color);
			} else {
				mEditTexts[i].setFocusableInTouchMode(true);
				mEditTexts[i].setFocusable(true);
				mEditTexts[i].setTextColor(Constant.sBlack87Color);
				// Number rows get the phone keypad, which also allows the dashes of a landline
				// number.
				if (db.mType == DocItemBean.TYPE_NUM) {
					mEditTexts[i].setInputType(InputType.TYPE_CLASS_PHONE);
				}
			}

			// Prefills values supplied in initDataInfo, such as the account name and mobile
			// number.
			if (db.mText != null) {
				mEditTexts[i].setText(db.mText);
			}
			TextView star = new TextView(this);
			star.setText("*");
			star.setTextSize(ViewUtils.getPXByWidth(25));
			star.setTextColor(Color.RED);
			FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			star.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			itemView.addView(star, sParams);
			// Visibility follows mIsMust as it is at this point.
			if (db.mIsMust) {
				star.setVisibility(View.VISIBLE);
			} else {
				star.setVisibility(View.GONE);
			}

			// The touch listener returns true and so consumes every event, which keeps the
			// keyboard from opening. On finger-up it opens a date picker that starts at today.
			if (db.mType == DocItemBean.TYPE_DATE) {
				final EditText editText = mEditTexts[i];
				editText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Calendar cd = Calendar.getInstance(Locale.CHINA);
							Date mydate = new Date(); // 获取当前日期Date对象
							cd.setTime(mydate);
							DatePickerDialog datePicker = new DatePickerDialog(ShenBanActivity.this, new OnDateSetListener() {
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// The Date constructor takes the year minus 1900 and a
									// zero-based month, while the text adds 1. For example,
									// picking 5 March 2020 gives monthOfYear 2, stores Date(120,
									// 2, 5) and shows "2020-3-5", with no zero padding.
									Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
									String text = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
									editText.setText(text);
									db.mData = date;
								}
							}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
						}
						return true;
					}
				});
			}

			// List rows show the name at the chosen index and store the code from
			// mSpinnerArrayCode at the same index in mText, which is why onClick does not
			// overwrite mText for this type. The company types use one array for both.
			if (db.mType == DocItemBean.TYPE_SPINNER) {
				final EditText editText = mEditTexts[i];
				editText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							AppUtil.showDialog(ShenBanActivity.this, db.mSpinnerArrayName, new AppUtil.OnSingleChoiceListener() {
								@Override
								public void onSingleChoiceListener(int i) {
									editText.setText(getResources().getStringArray(db.mSpinnerArrayName)[i]);
									db.mText = getResources().getStringArray(db.mSpinnerArrayCode)[i];
								}
							});
						}
						return true;
					}
				});
			}
			// The city picker is active only when belongSysCode is "001" and extra is "1", and
			// then the row is required. Otherwise the row is hidden and made optional, so the
			// empty check in onClick does not block it.
			if (db.mType == DocItemBean.TYPE_CITY_SEL) {

				if (mBelongSysCode.equals("001") && mExtra != null && mExtra.equals("1")) {
					final EditText editText = mEditTexts[i];
					db.mIsMust = true;
					editText.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								CascadeDialog dialog = new CascadeDialog(ShenBanActivity.this, R.style.custom_dialog2);
								dialog.setListener(new OnSelectListener() {

									@Override
									public void onSelectedListener(String provinceName, String cityName, String districtName, String zipCode) {
										// Shows province, city and district separated by spaces;
										// the zip code is kept separately in the bean.
										editText.setText(provinceName + " " + cityName + " " + districtName);
										db.mZipCode = zipCode;
									}
								});
								dialog.show();
							}
							return true;
						}
					});
				} else {
					db.mIsMust = false;
					itemView.setVisibility(View.GONE);
				}

			}
		}	}

	/**
	 * Fills the bottom bar with a single centred next-step button whose clicks go to this
	 * activity's onClick.
	 */
	private void addComfirmBtn() {
		LinearLayout mBottomLy = (LinearLayout) findViewById(R.id.bottomLayout);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLy.setGravity(Gravity.CENTER);
		mBottomLy.setBackgroundColor(Constant.sTitle3BgColor);

		mConfirm = new Button(this);
		mConfirm.setBackgroundResource(R.drawable.yellow_btn_indicator);
		mConfirm.setOnClickListener(this);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewUtils.getPXByWidth(500), ViewUtils.getPXByHeight(126));
		timeParams.setMargins(0, ViewUtils.getPXByHeight(50), 0, ViewUtils.getPXByHeight(50));
		timeParams.gravity = Gravity.CENTER;
		mConfirm.setText("下一步");
		mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawUtils.sp2px(18));
		mConfirm.setTextColor(Color.WHITE);
		mBottomLy.addView(mConfirm, timeParams);
	}

	@Override
	public void onClick(View v) {
		if (mConfirm == v) {
			// Every editor's text is copied back into its item first, so the checks below see what
			// is currently on screen. A list row (type 4) keeps the code chosen from mSpinnerArrayCode.
			for (int i = 0; i < mDataInfo.length; i++) {
				if (mDataInfo[i].mType != DocItemBean.TYPE_SPINNER)
					mDataInfo[i].mText = mEditTexts[i].getText().toString();
				LogUtils.log(null, "sUserInfo[i] = " + mDataInfo[i].mText);
			}

			// Stops at the first required row that is empty and names it in the toast, so only one
			// missing field is reported at a time.
			for (int i = 0; i < mDataInfo.length; i++) {
				if (mDataInfo[i].mIsMust && (mDataInfo[i].mText == null || mDataInfo[i].mText.length() <= 0)) {
					MyToast.showToast(this, mDataInfo[i].mName + "不能为空");
					return;
				}
			}

			// Both enterprise layouts have at least 7 rows, so the guard holds for them. The
			// landline row is required there, so it is non-empty by the time it reaches
			// checkTelFormat.
			if (mIsQY && mDataInfo.length >= 6) {

				if (mIsHaiYangJu) {
					if (!AppUtil.checkTelFormat(mDataInfo[5].mText)) {
						MyToast.showToast(this, "固话格式不正确！");
						return;
					}
				} else {
					if (!AppUtil.checkTelFormat(mDataInfo[6].mText)) {
						MyToast.showToast(this, "固话格式不正确！");
						return;
					}
				}
			}

			// Shows the given progress text while submitting all rows; the reply comes back
			// through onSuccess or onFail on this activity.
			Http.getInstance(this, this).doCommitDoc("正在暂存...", "recheck", true, "", mApproveItem, mDataInfo, mShixiang, mFormId);
		}
	}

	private String translateType(String type) {
		String ret = "其他";
		if (type.equalsIgnoreCase("1")) {
			ret = "个人用户";
		} else if (type.equalsIgnoreCase("2")) {
			ret = "单位用户";
		} else if (type.equalsIgnoreCase("3")) {
			ret = "企业用户";
		}
		return ret;
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {

		LogUtils.log(null, "Shengban Step1: onSuccess");
		// Reacts only to a doCommitDocSaveTemp reply carrying a BaseBean; any other reply leaves
		// the page as it is.
		if (mStatus.mRequestMethod.equals("doCommitDocSaveTemp") && parent instanceof BaseBean) {
			BaseBean bean = (BaseBean) parent;
			mControlSeq = bean.getControlSeq();
			// Without a serial number the page stays open with its entered data, so the user can
			// press the button again.
			if (mControlSeq == null || mControlSeq.equals("")) {
				MyToast.showToastInCenter(this, "流水号错误, 请重试 ！");
				return;
			}
			Intent intent = new Intent(this, ShenBanNextActivity.class);
			intent.putExtra("controlSeq", mControlSeq);
			intent.putExtra("bumen", mBumen);
			intent.putExtra("shixiang", mShixiang);
			intent.putExtra("approveItem", mApproveItem);
			intent.putExtra("belongSysCode", mBelongSysCode);
			// The rows are copied into an ArrayList so that they travel as a single Intent extra.
			ArrayList<DocItemBean> list = new ArrayList<DocItemBean>();
			for (int i = 0; i < mDataInfo.length; i++) {
				list.add(mDataInfo[i]);
			}
			intent.putExtra("datainfo", list);
			intent.putExtra("formId", mFormId);
			intent.putExtra("type", ShenBanNextActivity.TYPE_PUBLIC);
			startActivity(intent);
			// Finishing means that Back from the next step does not return to this form.
			finish();
		}
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@Override
	public void onFail(HttpStatus mHs) {
		// Only an expired login gets a response: the login page opens on top, and this form stays
		// open beneath it. Other failures show no message.
		if (mHs.error_code.equals("" + HttpStatus.ERROR_CODE.LoginExpired.getValue())) {
			Intent intent = new Intent();
			intent.setClass(this, LoginWebActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Chooses one of four layouts: enterprise with 7 rows, enterprise haiyangju with 16, personal
	 * with 3, and personal haiyangju with 13. In the haiyangju cases the first array is built and
	 * then replaced.
	 */
	private void initDataInfo(boolean mIsHaiYangJu, boolean isQy) {
		if (UserManager.getInstance().mUser == null || UserManager.getInstance().mUser.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginWebActivity.class);
			startActivity(intent);
		}
		UserInfo userInfo = UserManager.getInstance().mUser.getUserInfo();
		if (isQy) {
			mDataInfo = new DocItemBean[7];
			mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT, "企业名称", userInfo.getName(), true, false);
			mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_TEXT, "企业地址", true, true);
			mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_SPINNER, "企业类型", true, true, R.array.company_types, R.array.company_types);
			mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_TEXT, "经办人名称", userInfo.getName(), true, true);
			mDataInfo[4] = new DocItemBean(DocItemBean.TYPE_CITY_SEL, "申请人城市", true, true);
			mDataInfo[5] = new DocItemBean(DocItemBean.TYPE_NUM, "手机", userInfo.getMobile_phone(), true, true);
			mDataInfo[6] = new DocItemBean(DocItemBean.TYPE_NUM, "固话", true, true);
			if (mIsHaiYangJu) {
				// This layout has no city row, which moves the landline to index 5; the vessel,
				// certificate and service-history rows follow it.
				mDataInfo = new DocItemBean[16];
				mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT, "企业名称", userInfo.getName(), true, false);
				mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_TEXT, "企业地址", true, true);
				mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_SPINNER, "企业类型", true, true, R.array.company_types, R.array.company_types);
				mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_TEXT, "经办人名称", userInfo.getName(), true, true);
				mDataInfo[4] = new DocItemBean(DocItemBean.TYPE_NUM, "手机", userInfo.getMobile_phone(), true, true);
				mDataInfo[5] = new DocItemBean(DocItemBean.TYPE_NUM, "固话", true, true);
				mDataInfo[6] = new DocItemBean(DocItemBean.TYPE_DATE, "出生日期", false, true);
				mDataInfo[7] = new DocItemBean(DocItemBean.TYPE_TEXT, "船舶吨位", false, true);
				mDataInfo[8] = new DocItemBean(DocItemBean.TYPE_TEXT, "船机总功率", false, true);
				mDataInfo[9] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-航区", false, true);
				mDataInfo[10] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-等级", false, true);
				mDataInfo[11] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-职务", false, true);
				mDataInfo[12] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-船名", false, true);
				mDataInfo[13] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-等级", false, true);
				mDataInfo[14] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-职务", false, true);
				mDataInfo[15] = new DocItemBean(DocItemBean.TYPE_TEXT, "任解职日期", false, true);
			}
		} else {
			mDataInfo = new DocItemBean[3];
			mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请人名称", userInfo.getName(), true, false);
			mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_NUM, "手机", userInfo.getMobile_phone(), true, true);
			mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_CITY_SEL, "申请人地址", true, true);
			if (mIsHaiYangJu) {
				// In this layout the address is a plain text row instead of the city picker.
				mDataInfo = new DocItemBean[13];
				mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请人名称", userInfo.getName(), true, false);
				mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_NUM, "手机", userInfo.getMobile_phone(), true, true);
				mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请人地址", false, true);
				mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_DATE, "出生日期", false, true);
				mDataInfo[4] = new DocItemBean(DocItemBean.TYPE_TEXT, "船舶吨位", false, true);
				mDataInfo[5] = new DocItemBean(DocItemBean.TYPE_TEXT, "船机总功率", false, true);
				mDataInfo[6] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-航区", false, true);
				mDataInfo[7] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-等级", false, true);
				mDataInfo[8] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请职务证书-职务", false, true);
				mDataInfo[9] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-船名", false, true);
				mDataInfo[10] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-等级", false, true);
				mDataInfo[11] = new DocItemBean(DocItemBean.TYPE_TEXT, "近五年海上资历-职务", false, true);
				mDataInfo[12] = new DocItemBean(DocItemBean.TYPE_TEXT, "任解职日期", false, true);
			}
		}
	}
}
