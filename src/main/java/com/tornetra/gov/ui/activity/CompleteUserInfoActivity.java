/*
 * Builds a form for completing the logged-in user's profile and sends it to the server. onCreate
 * reads the stored user type. Type "1" builds the form at once; any other type first shows a
 * dialog whose two buttons set the type to "3" or "2" and then run init. init fills mDataInfo with
 * field descriptors for that type, then draws a header, one labelled row per descriptor (its
 * EditText kept at the same index in mEditTexts) and a submit button. On submit the text goes back
 * into the descriptors and required fields are checked. Fixed indexes of mDataInfo are then mapped
 * onto a UserCompleteInfo for the doCompleteUser request, whose success marks the user complete
 * and closes the page.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.UserCompleteInfo;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CompleteUserInfoActivity extends BaseActivity implements
		OnClickListener, HttpListener {
	/**
	 * Height of the header row built in addmTitle, converted from 126 by ViewUtils.getPXByHeight.
	 */
	public static final int TITLE_H = ViewUtils.getPXByHeight(126);
	/**
	 * Right margin of each input box, converted by ViewUtils.getPXByWidth where it is used, so the
	 * input stops short of the right-aligned required star.
	 */
	public static final int MARGIN_RIGHT = 50;
	private Button mConfirm;
	private LinearLayout mLayout;
	private TitleLayout mTitleView;
	/**
	 * Parallel to mDataInfo: mEditTexts[i] edits mDataInfo[i], and onClick relies on this index
	 * match.
	 */
	private EditText mEditTexts[];
	private LayoutInflater mInflater;
	/**
	 * Type code that selects both the field set and the submit mapping. "1" comes from the stored
	 * profile and "2" or "3" from the dialog; any value other than "1" or "2" takes the nine-field
	 * branch.
	 */
	private String mUserType;
	private LinearLayout mInfoLy;
	/**
	 * Field descriptors for the form; their order matters because onClick reads fixed indexes for
	 * each user type.
	 */
	public DocItemBean[] mDataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_complete_userinfo);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CompleteUserInfoActivity.this.finish();
			}
		});
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mTitleView.setText("完善用户信息");

		// Expects a stored user with user info; the u_type value decides whether the type dialog
		// is needed.
		mUserType = UserManager.getInstance().mUser.getUserInfo().getU_type();
		if (mUserType.equals("1")) {
			init();
		} else {
			// init runs only after a button is pressed, so the page shows no form until the user
			// picks a type.
			final AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.show();
			alert.setCanceledOnTouchOutside(false);

			// The content is replaced after show(), since AlertDialog installs its own layout when
			// first shown. The buttons are then found by the ids MyMultiChoiceDialog defines.
			alert.getWindow().setContentView(
					new MyAlertDialogView(CompleteUserInfoActivity.this,
							"请选择所属用户类型："));
			Button okBtn = (Button) alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID);
			okBtn.setBackgroundColor(0xff0066ff);
			okBtn.setTextColor(0xffffffff);
			okBtn.setText("企业用户");
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
					// This button selects "3", the nine-field set.
					mUserType = "3";
					init();
				}
			});
			Button cancel = (Button) alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID);
			cancel.setBackgroundColor(0xff30d030);
			cancel.setTextColor(0xffffffff);
			cancel.setText("单位用户");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
					// This button selects "2", the six-field set.
					mUserType = "2";
					init();
				}
			});
			// the user must pick a type, so the back key is swallowed
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	/**
	 * Order matters: mDataInfo must exist before addInfoView builds rows from it, and the header
	 * goes into mLayout first so it sits above the form.
	 */
	private void init() {
		initDataInfo();
		addmTitle();
		addInfoView();
	}

	private void addmTitle() {
		// 第一行
		TextView line1 = new TextView(this);

		line1.setTextColor(Constant.sBlack54Color);
		line1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(48));
		line1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		line1.setText("填写并提交用户信息：");

		// Bounds are set explicitly because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws nothing for a drawable that has no bounds.
		Drawable icon = getResources().getDrawable(R.drawable.head);
		icon.setBounds(0, 0, ViewUtils.getPXByHeight(168),
				ViewUtils.getPXByHeight(126));
		line1.setCompoundDrawables(icon, null, null, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				TITLE_H, Gravity.TOP);
		line1.setBackgroundColor(Constant.sTitle3BgColor);

		mLayout.addView(line1, params);

		// 第二行
		View divider = new View(this);
		// A one-pixel, full-width divider under the header.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.TOP);
		divider.setBackgroundColor(Constant.sBlack10Color);
		mLayout.addView(divider, params);
	}

	private void addInfoView() {
		mInflater = LayoutInflater.from(this);
		// Inflated against mLayout with attachToRoot false, so its layout params resolve but
		// nothing is attached; it is added below with mParams.
		View mGallery = mInflater.inflate(R.layout.post_data_ly, mLayout, false);
		mInfoLy = (LinearLayout) mGallery.findViewById(R.id.info_ly);

		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		mLayout.addView(mGallery, mParams);

		// Rows go into info_ly inside the inflated layout, while the submit button goes into the
		// page's own bottomLayout.
		addInfo2InfoLy();
		addComfirmBtn();
	}

	private void addInfo2InfoLy() {
		// Sized to mDataInfo so each row's EditText shares its descriptor's index.
		mEditTexts = new EditText[mDataInfo.length];
		for (int i = 0; i < mDataInfo.length; i++) {
			final DocItemBean db = mDataInfo[i];
			FrameLayout frameLayout = new FrameLayout(this);
			FrameLayout.LayoutParams flLP = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			frameLayout.setMinimumHeight(ViewUtils.getPXByHeight(144));
			frameLayout.setLayoutParams(flLP);
			frameLayout.setPadding(DrawUtils.sLeftMargin40,
					DrawUtils.sLeftMargin40 / 2, DrawUtils.sLeftMargin40, 0);
			mInfoLy.addView(frameLayout, flLP);

			TextView mTV = new TextView(this);
			mTV.setTag("department");
			mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ViewUtils.getPXByWidth(42));
			mTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The label column is 260 units wide and the EditText gets a left margin of 280, so
			// the input starts just past the label.
			FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
					ViewUtils.getPXByWidth(260), LayoutParams.WRAP_CONTENT);
			mParams.gravity = Gravity.CENTER_VERTICAL;
			frameLayout.addView(mTV, mParams);
			mTV.setTextColor(Constant.sBlack54Color);
			mTV.setText(db.mName + ":");

			mEditTexts[i] = new EditText(this);
			mEditTexts[i].setTag("info");
			mEditTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ViewUtils.getPXByWidth(48));
			mEditTexts[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mEditTexts[i].setPadding(1, 1, 1, 1);
			mEditTexts[i].setBackgroundResource(R.drawable.login_edittext_indicator);
			
			FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mLP.setMargins(ViewUtils.getPXByWidth(280), 0,
					ViewUtils.getPXByWidth(MARGIN_RIGHT), 0);
			frameLayout.addView(mEditTexts[i], mLP);

			// Read-only fields lose focus in both touch and normal mode so they cannot be typed
			// into, and use the lighter 54 colour. Editable ones use the 87 colour.
			if (!db.mCanEdit) {
				// 设置成不能编辑状态
				mEditTexts[i].setFocusableInTouchMode(false);
				mEditTexts[i].setFocusable(false);
				mEditTexts[i].setTextColor(Constant.sBlack54Color);
			} else {
				mEditTexts[i].setFocusableInTouchMode(true);
				mEditTexts[i].setFocusable(true);
				mEditTexts[i].setTextColor(Constant.sBlack87Color);
				// type 1: numeric code field
				if(db.mType == DocItemBean.TYPE_NUM)
				{
					// TYPE_CLASS_PHONE brings up a digit keypad for numeric fields.
					mEditTexts[i].setInputType(InputType.TYPE_CLASS_PHONE);
				}
			}

			// Prefills from the descriptor, for example the ID number taken from the stored
			// profile for type "1".
			if (db.mText != null) {
				mEditTexts[i].setText(db.mText);
			}
			
			TextView star = new TextView(this);
			star.setText("*");
			// The one-argument setTextSize treats the value as sp, unlike the pixel sizes used
			// above.
			star.setTextSize(ViewUtils.getPXByWidth(25));
			star.setTextColor(Color.RED);
			FrameLayout.LayoutParams starLP = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			star.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			starLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			frameLayout.addView(star,starLP);
			
			// Here required only toggles the star; the empty check happens in onClick.
			if(db.mIsMust)
			{
				star.setVisibility(View.VISIBLE);
			}
			else 
			{
				star.setVisibility(View.GONE);
			}
			
			// type 2: landline phone
			if(db.mType == DocItemBean.TYPE_TELEPHONE)
			{
				mEditTexts[i].setHint("区号-电话号码-分机号");
			}
			
			// type 3: date picked from a dialog
			if(db.mType == DocItemBean.TYPE_DATE)
			{
				final EditText editText = mEditTexts[i];
				// The listener returns true for every event, so the EditText never receives
				// touches and cannot be typed into. The picker opens on finger up.
				editText.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP)
						{

							// The picker starts on the current date each time, not on a date
							// chosen earlier.
							Calendar cd = Calendar.getInstance(Locale.CHINA);
							Date mydate = new Date(); 
							cd.setTime(mydate); 
							DatePickerDialog datePicker = new DatePickerDialog(CompleteUserInfoActivity.this,new OnDateSetListener() {
								
								@SuppressWarnings("deprecation")
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									
									Date date = new Date(year, monthOfYear, dayOfMonth);
									// monthOfYear is zero-based, hence the +1. A pick arriving as
									// (y, 2, 5) shows as y-3-5, with no zero padding.
									String text = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
									editText.setText(text);
									
									// The Date is kept in mData. The shown text becomes mText on
									// submit, because onClick copies EditText text for every
									// non-spinner field.
									db.mData = date;
								}
							}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
							datePicker.show();	
						}
						return true;
					}
				});
				
			}
			
			// type 4: single choice from a string array
			if(db.mType == DocItemBean.TYPE_SPINNER)
			{
				final EditText editText = mEditTexts[i];
				editText.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							// mSpinnerArrayName and mSpinnerArrayCode are parallel arrays. The
							// entry at which from the name array is shown, and the entry at the
							// same index from the code array becomes mText, which is what gets
							// submitted.
							AppUtil.showDialog(CompleteUserInfoActivity.this, db.mSpinnerArrayName, new AppUtil.OnSingleChoiceListener() {
								
								@Override
								public void onSingleChoiceListener(int which) {
									editText.setText(getResources().getStringArray(db.mSpinnerArrayName)[which]);
									db.mText = getResources().getStringArray(db.mSpinnerArrayCode)[which];
								}
							});
						}
						return true;
					}
				});
			}
			
		}
	}

	private void addComfirmBtn() {
		// The button sits in the page's bottomLayout, outside the inflated form.
		LinearLayout mBottomLy = (LinearLayout) findViewById(R.id.bottomLayout);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLy.setGravity(Gravity.CENTER);
		mBottomLy.setBackgroundColor(Constant.sTitle3BgColor);

		mConfirm = new Button(this);
		mConfirm.setBackgroundResource(R.drawable.yellow_btn_indicator);
		mConfirm.setOnClickListener(this);

		// 设置大小和位置
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				ViewUtils.getPXByWidth(500), ViewUtils.getPXByHeight(126));
		btnParams.setMargins(0, ViewUtils.getPXByHeight(50), 0,
				ViewUtils.getPXByHeight(50));
		btnParams.gravity = Gravity.CENTER;
		mConfirm.setText("提交");
		// DrawUtils.sp2px turns 18sp into pixels to match the COMPLEX_UNIT_PX unit.
		mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawUtils.sp2px(18.0f));
		mConfirm.setTextColor(0xffffffff);
		mBottomLy.addView(mConfirm, btnParams);
	}

	@Override
	public void onClick(View v) {
		if (mConfirm == v) {
			
			// Spinner fields are skipped because their mText already holds the chosen code, while
			// their EditText shows the display label.
			for(int i = 0; i < mDataInfo.length; i++)
			{
				if(mDataInfo[i].mType != DocItemBean.TYPE_SPINNER)
				{
					mDataInfo[i].mText = mEditTexts[i].getText().toString();
				}
			}
			
			// Stops at the first required field whose text is null or empty and names it in a
			// toast.
			for(int i = 0; i < mDataInfo.length; i++)
			{
				if(mDataInfo[i].mIsMust && (mDataInfo[i].mText == null || mDataInfo[i].mText.length() <= 0))
				{
					MyToast.showToast(this, mDataInfo[i].mName+"不能为空");
					return ;
				}
			}
			
			// When not logged in, login opens instead of sending, and the form stays as filled.
			if (UserManager.getInstance().isLogin() == false) {
				Intent intent = new Intent(this,LoginWebActivity.class);
				startActivity(intent);
				return;
			}

			UserCompleteInfo userCompleteInfo = new UserCompleteInfo();
			userCompleteInfo.setUser(UserManager.getInstance().getUser()
					.getUserInfo().getU_name());

			// These indexes must follow the order built in initDataInfo for the same type.
			// Reordering only one side sends values under the wrong setters.
			if (mUserType.equals("1")) {
				userCompleteInfo.setHandler_id(mDataInfo[0].mText);
				userCompleteInfo.setType(mDataInfo[1].mText);
				userCompleteInfo.setTel_phone(mDataInfo[2].mText);
				userCompleteInfo.setCode(mDataInfo[3].mText);
			} else if (mUserType.equals("2")) {
				userCompleteInfo.setType(mDataInfo[0].mText);
				userCompleteInfo.setHandler_name(mDataInfo[1].mText);
				userCompleteInfo.setHandler_id(mDataInfo[2].mText);
				userCompleteInfo.setOrg_code(mDataInfo[3].mText);
				userCompleteInfo.setTel_phone(mDataInfo[4].mText);
				userCompleteInfo.setCode(mDataInfo[5].mText);
				// Type "2" also sends the selector "dw" and the last branch sends "qy"; type "1"
				// sets none.
				userCompleteInfo.setUsetSelec("dw");
			} else {
				userCompleteInfo.setType(mDataInfo[0].mText);
				userCompleteInfo.setCorporation(mDataInfo[1].mText);
				userCompleteInfo.setCorporation_id(mDataInfo[2].mText);
				userCompleteInfo.setHandler_name(mDataInfo[3].mText);
				userCompleteInfo.setHandler_id(mDataInfo[4].mText);
				userCompleteInfo.setOrg_code(mDataInfo[5].mText);
				userCompleteInfo.setLicense(mDataInfo[6].mText);
				userCompleteInfo.setTel_phone(mDataInfo[7].mText);
				userCompleteInfo.setCode(mDataInfo[8].mText);
				userCompleteInfo.setUsetSelec("qy");
			}

			// This activity is passed as the listener, so the outcome arrives in onSuccess,
			// onHttpError or onFail.
			Http.getInstance(this, this).doCompleteUser("正在提交...",
					userCompleteInfo);
		}
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Only the doCompleteUser response is handled. The local user is marked complete with "1"
		// and saved through updateUser before the page closes.
		if (mStatus.mRequestMethod.equals("doCompleteUser")) {
			MyToast.showToastInCenter(this, "完善用户信息成功 ！");
			UserManager.getInstance().mUser.getUserInfo()
					.setIsUserComplete("1");
			UserManager.getInstance().updateUser(
					UserManager.getInstance().mUser);
			finish();
		}
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
		// A network error only shows a toast and leaves the form open for another try.
		MyToast.showToastInCenter(this, "完善用户信息失败 ！");
	}

	@Override
	public void onFail(HttpStatus mHs) {
		// error_code is compared as text against the LoginExpired code. Only that case opens
		// login; other failures give no feedback here.
		if (mHs.error_code
				.equals(""
						+ HttpStatus.ERROR_CODE.LoginExpired
								.getValue())) {
			Intent intent = new Intent();
			intent.setClass(this, LoginWebActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Builds the descriptor list for mUserType. Each descriptor takes a field type, a label,
	 * optional prefill text and two flags; spinners also take display and code array ids.
	 */
	private void initDataInfo() {

		// With no stored user info, login is opened.
		if (UserManager.getInstance().mUser == null
				|| UserManager.getInstance().mUser.getUserInfo() == null) {
			Intent intent = new Intent(this,LoginWebActivity.class);
			startActivity(intent);
		}

		UserInfo userInfo = UserManager.getInstance().mUser.getUserInfo();
		if(mUserType.equals("1"))
		{
			// Type "1": four fields, read at indexes 0 to 3 by onClick.
			mDataInfo = new DocItemBean[4];
			mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"联系人身份证",userInfo.getPaper_code(),true,true);
			mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_SPINNER,
					"性别",true,true,R.array.sex_text,R.array.sex_code);
			mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_TELEPHONE,
					"固定电话",false,true);
			mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_NUM,
					"邮政编码",false,true);
		}
		else if(mUserType.equals("2"))
		{
			// Type "2": six fields, read at indexes 0 to 5 by onClick.
			mDataInfo = new DocItemBean[6];
			mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_SPINNER,
					"单位类型",true,true,R.array.shiye_types,R.array.shiye_types_code);
			mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"联系人姓名",true,true);
			mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"联系人身份证",true,true);
			mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"组织机构代码",true,true);
			mDataInfo[4] = new DocItemBean(DocItemBean.TYPE_TELEPHONE,
					"固定电话",false,true);
			mDataInfo[5] = new DocItemBean(DocItemBean.TYPE_NUM,
					"邮政编码",false,true);
		}
		else
		{
			
			// Any other type: nine fields, read at indexes 0 to 8 by onClick.
			mDataInfo = new DocItemBean[9];
			mDataInfo[0] = new DocItemBean(DocItemBean.TYPE_SPINNER,
					"企业类型",true,true,R.array.company_types_2,R.array.company_types_code_2);
			mDataInfo[1] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"法人代表",true,true);
			mDataInfo[2] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"法人身份证号码",true,true);
			mDataInfo[3] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"联系人姓名",true,true);
			mDataInfo[4] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"联系人身份证",true,true);
			mDataInfo[5] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"组织机构代码",true,true);
			mDataInfo[6] = new DocItemBean(DocItemBean.TYPE_TEXT,
					"营业执照号",true,true);
			mDataInfo[7] = new DocItemBean(DocItemBean.TYPE_TELEPHONE,
					"固定电话",false,true);
			mDataInfo[8] = new DocItemBean(DocItemBean.TYPE_NUM,
					"邮政编码",false,true);
		}
	}

}
