/*
 * Shows a fixed six-field application form, checks the required entries and submits them, then
 * passes the returned serial number on to the next step. onCreate reads the intent extras, builds
 * the ItemListInfo beans, then adds the header row and the form. Each row's EditText writes its
 * text back into the bean at the same index, so the beans, not the views, are what onClick checks
 * and sends. Http is called with this activity as listener, and the outcome arrives in onSuccess,
 * onFail or onHttpError.
 */
package com.tornetra.gov.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.LogUtils;
import com.tornetra.gov.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *	JXW 申办页面
 */
public class ShenBanJXWActivity extends BaseActivity implements OnClickListener, HttpListener{

	/**
	 * Static, so every instance of this activity shares it; initDocData replaces it on each
	 * onCreate, and all later steps reach items by fixed position 0 to 5.
	 */
	private static DocItemBean [] ItemListInfo;
	/**
	 * Same length and order as ItemListInfo: entry i is the input for bean i.
	 */
	private EditText[] mEditTexts;
	private TitleLayout mTitleView;
	private LayoutInflater mInflater;
	private Button mConfirm;
	private String mBumen;
	public static final int MARGIN_RIGHT = 50;
	private LinearLayout mInfoLy, mLayout;
	public static final int TITLE_H = ViewUtils.getPXByHeight(126);
	private String mBelongSysCode;
	public static final int BTN_H = ViewUtils.getPXByHeight(280);
	
	/**
	 * Starts as the intent extra; onSuccess overwrites it with the serial number the server
	 * returns.
	 */
	private String mControlSeq;//流水号
	private String mShixiang;
	private String mApproveItem;//上报事项
	private String mUserName;//上传者姓名
	private String mItemName;//事项名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shenban);
		mTitleView =  (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mControlSeq = getIntent().getStringExtra("controlSeq");
		mShixiang = getIntent().getStringExtra("shixiang");
		mBumen = getIntent().getStringExtra("bumen");
		mApproveItem = getIntent().getStringExtra("approveItem");
		mBelongSysCode = getIntent().getStringExtra("belongSysCode");
		mTitleView.setText(mShixiang);
		// Must run before addInfoView, which sizes the rows from ItemListInfo and writes into bean
		// 0.
		initDocData();//初始化数据
		addmTitle();
		addInfoView();
	}
	
	/**
	 * 添加申请人title
	 */
	private void addmTitle(){
		//申请人
		TextView line1 = new TextView(this);
		line1.setTextColor(Constant.sBlack54Color);
		line1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		line1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		line1.setText(R.string.shengbanren_info);
		Drawable drawable2 = getResources().getDrawable(R.drawable.head);
        // setCompoundDrawables draws the drawable at the bounds given here, so they must be set
        // first; the icon is 168 by 126 scaled pixels.
        drawable2.setBounds(0, 0, ViewUtils.getPXByHeight(168), ViewUtils.getPXByHeight(126));//设置边界
		line1.setCompoundDrawables(drawable2, null, null, null);//画在左边
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, TITLE_H);
		line1.setBackgroundColor(Constant.sTitle3BgColor);
		mLayout.addView(line1, params);
		
		// One-pixel divider under the header row.
		View v = new View(this);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		v.setBackgroundColor(Constant.sBlack10Color);
		mLayout.addView(v, params1);
	}
	
	/**
	 * 添加内容窗口
	 */
	private void addInfoView(){
		mInflater = LayoutInflater.from(this);
		// The parent is passed only so the layout params resolve, with attach set to false; the
		// view is then added explicitly below with its own params.
		View mGallery = mInflater.inflate(R.layout.post_data_ly, mLayout, false);
		mInfoLy = (LinearLayout) mGallery.findViewById(R.id.info_ly);
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mLayout.addView(mGallery, mParams);
		// Runs before addInfo2InfoLy, so the company name it puts into bean 0 is shown when that
		// row's EditText is filled from the bean.
		initUserData();//初始化数据
		addInfo2InfoLy();
		addComfirmBtn();
	}
	
	/**
	 * 添加信息
	 */
	private void addInfo2InfoLy(){
		mEditTexts = new EditText[ItemListInfo.length];
		for(int i = 0; i < ItemListInfo.length; i++){
			FrameLayout itemView = new FrameLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemView.setMinimumHeight(ViewUtils.getPXByHeight(144));
			itemView.setLayoutParams(params);
			itemView.setPadding(DrawUtils.sLeftMargin40, DrawUtils.sLeftMargin40/2, DrawUtils.sLeftMargin40, 0);
			mInfoLy.addView(itemView, params);
			TextView department = new TextView(this);
			department.setTag("department"); 
			department.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(42));
			department.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The label column is 280 scaled pixels wide, and the EditText below uses the same
			// value as its left margin, so it starts where the label ends.
			FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(ViewUtils.getPXByWidth(280), LayoutParams.WRAP_CONTENT);
			timeParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL;
			itemView.addView(department, timeParams);
			department.setTextColor(Constant.sBlack54Color);
			department.setText(ItemListInfo[i].mName + ":");
			
			mEditTexts[i] = new EditText(this);
			final EditText editText = mEditTexts[i];
			editText.setTag("info");  
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48)); 
			editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			editText.setBackgroundResource(R.drawable.login_edittext_indicator);
			editText.setPadding(1, 1, 1, 1);
			FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoParams.setMargins(ViewUtils.getPXByWidth(280), 0, ViewUtils.getPXByWidth(50), 0);
			itemView.addView(mEditTexts[i], infoParams);
			// Date and spinner rows cannot take focus, so no keyboard opens and their text comes
			// only from the pickers below. Row 4 is declared TYPE_TEXT, so it takes the other
			// branch even though a dialog is attached to it further down.
			if(ItemListInfo[i].mType == DocItemBean.TYPE_DATE || ItemListInfo[i].mType == DocItemBean.TYPE_SPINNER){
				mEditTexts[i].setFocusableInTouchMode (false);    
				mEditTexts[i].setFocusable (false);    
				mEditTexts[i].setTextColor(Constant.sBlack54Color);
			}else{
				mEditTexts[i].setFocusableInTouchMode (true);    
				mEditTexts[i].setFocusable (true);    
				mEditTexts[i].setTextColor(Constant.sBlack87Color);
				if(ItemListInfo[i].mType == DocItemBean.TYPE_NUM){
					mEditTexts[i].setInputType(InputType.TYPE_CLASS_PHONE);//设置电话类型
				}
			}
			
			// Arrows and default texts are chosen by position, not by type. The defaults go into the
			// bean too, since its watcher is attached only further down.
			if(i == 3 || i == 4){//添加图标
				ImageView arrow = new ImageView(this);
				arrow.setImageResource(R.drawable.spinner_arrow);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewUtils.getPXByWidth(40), ViewUtils.getPXByWidth(50));
				lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				lp.setMargins(0, 0, ViewUtils.getPXByWidth(80), 0);
				itemView.addView(arrow, lp);
				if(i == 4){
					mEditTexts[i].setText("注销");
					ItemListInfo[i].mText = "注销";
				}
				if(i == 3){
					mEditTexts[i].setText("国有企业");
					ItemListInfo[i].mText = "国有企业";
				}
			}
			
			if(ItemListInfo[i].mType == DocItemBean.TYPE_DATE){
				final DocItemBean db = ItemListInfo[i];
				// Acting only on ACTION_UP opens one picker per tap; returning true consumes every
				// touch event, so the EditText itself never handles it.
				mEditTexts[i].setOnTouchListener(new View.OnTouchListener() {   public boolean onTouch(View v, MotionEvent event) {  
					if(event.getAction() == MotionEvent.ACTION_UP){ 
						// The picker opens on the current date.
						final Calendar cd = Calendar.getInstance(Locale.CHINA);
						Date mydate = new Date(); 
						cd.setTime(mydate);
						DatePickerDialog datePicker = new DatePickerDialog(ShenBanJXWActivity.this, new DatePickerDialog.OnDateSetListener(){

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// java.util.Date takes the year minus 1900 and a zero-based month.
								// The displayed text adds 1 to the month and has no zero padding,
								// so monthOfYear 0 with day 9 shows as "-1-9" after the year.
								Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
								String text = year + "-" +(monthOfYear + 1) + "-" + dayOfMonth;
								// setText also fires the row's TextWatcher, which stores the same
								// text; db.mData, the Date form of the value, is set only here.
								editText.setText(text);
								db.mText = text;
								db.mData = date;
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE));
					datePicker.show();
					}
				return true;   
			} 
		});
			}
			
			if(i == 4){
				final DocItemBean db = ItemListInfo[i];
				mEditTexts[i].setOnTouchListener(new View.OnTouchListener() {   public boolean onTouch(View v, MotionEvent event) {  
					if(event.getAction() == MotionEvent.ACTION_UP){ 
						// The chosen index picks the string from the same array that the dialog
						// lists, for both the field and the bean.
						AppUtil.showDialog(ShenBanJXWActivity.this, R.array.shenqingshixiang, new AppUtil.OnSingleChoiceListener() {
							
							public void onSingleChoiceListener(int index) {
								editText.setText(getResources().getStringArray(R.array.shenqingshixiang)[index]);
								db.mText = getResources().getStringArray(R.array.shenqingshixiang)[index];
							}
						});
					}
					return true;
				} 
			});
			}
			
			if(i == 3){
				final DocItemBean db = ItemListInfo[i];
				mEditTexts[i].setOnTouchListener(new View.OnTouchListener() {   public boolean onTouch(View v, MotionEvent event) {  
					if(event.getAction() == MotionEvent.ACTION_UP){ 
						// Same pattern as row 4, using the R.array.jingjileixing entries.
						AppUtil.showDialog(ShenBanJXWActivity.this, R.array.jingjileixing, new AppUtil.OnSingleChoiceListener() {
							
							public void onSingleChoiceListener(int index) {
								editText.setText(getResources().getStringArray(R.array.jingjileixing)[index]);
								db.mText = getResources().getStringArray(R.array.jingjileixing)[index];
							}
						});
					}
					return true;
				} 
			});
			}
			
			// Keeps the bean in step with every edit, whether typed or set by code. A field
			// cleared to empty stores an empty string, which onClick treats as missing.
			final DocItemBean dib = ItemListInfo[i];
			editText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}

				public void afterTextChanged(Editable s) {
					if(s != null ){
						dib.mText = s.toString();
					}
				}
			});
			// Fills the field from values already in the bean: the company name in row 0 and the
			// defaults in rows 3 and 4. This setText runs the watcher too, which rewrites the same
			// text.
			if(ItemListInfo[i].mText != null){
				mEditTexts[i].setText(ItemListInfo[i].mText);
			}
			
			TextView star = new TextView(this); 
			star.setText("*");
			// Uses setTextSize's default unit, sp, unlike the other views here, so the scaled
			// pixel count is read as sp.
			star.setTextSize(ViewUtils.getPXByWidth(25));
			star.setTextColor(Color.RED);
			FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			star.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sParams.gravity = Gravity.CENTER_VERTICAL;
			itemView.addView(star, sParams);
			// The red star marks required rows; onClick enforces the same mIsMust flag.
			if(ItemListInfo[i].mIsMust){
				star.setVisibility(View.VISIBLE);
			}else{
				star.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 添加下一步
	 */
	private void addComfirmBtn(){
		// bottomLayout comes from page_shenban, outside the inflated form.
		LinearLayout mBottomLy = (LinearLayout)findViewById(R.id.bottomLayout);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLy.setGravity(Gravity.CENTER);
		mBottomLy.setBackgroundColor(Constant.sTitle3BgColor);
		mConfirm = new Button(this);
		mConfirm.setBackgroundResource(R.drawable.yellow_btn_indicator);
		mConfirm.setOnClickListener(this);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewUtils.getPXByWidth(500), ViewUtils.getPXByHeight(126));
		timeParams.gravity = Gravity.CENTER;
		timeParams.setMargins(0, ViewUtils.getPXByHeight(50), 0, ViewUtils.getPXByHeight(50));
		mConfirm.setText("下一步");
		mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,DrawUtils.sp2px(20));
		mConfirm.setTextColor(Color.WHITE);
		mBottomLy.addView(mConfirm, timeParams);
	}

	/**
	 * Checks beans in row order and stops at the first required one whose text is null or empty,
	 * showing a toast with its name. Only when all pass is the commit sent.
	 */
	public void onClick(View v) {
		if(mConfirm == v){
			for(int i = 0; i < ItemListInfo.length; i++){
				if(ItemListInfo[i].mIsMust){
					if(ItemListInfo[i].mText == null || ItemListInfo[i].mText.length() <= 0){
						MyToast.showToast(this, ItemListInfo[i].mName + "不能为空");
						return;
					}
				}
			}
			Http.getInstance(this, this).doCommitJXWDoc("正在提交...", mApproveItem, mItemName, mUserName, "init", ItemListInfo);
		}
	}
	
	/**
	 * 初始化个人填写信息
	 */
	private void initUserData(){
		// If no user or no user info is present, mUserName and mItemName stay null and row 0
		// starts empty.
		if(UserManager.getInstance().mUser != null && UserManager.getInstance().mUser.getUserInfo()!= null){
			mUserName = UserManager.getInstance().mUser.getUserInfo().getU_name(); 
			mItemName = mShixiang;
			ItemListInfo[0].mText = UserManager.getInstance().mUser.getUserInfo().getName();//公司名称
				}
	}

	/**
	 * Only a BaseBean with a non-empty control sequence moves on. It forwards the extras received
	 * in onCreate plus the new number and TYPE_JXW, then finishes so Back skips this form. Any
	 * other result type is ignored.
	 */
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if(parent !=null && parent instanceof BaseBean){
			BaseBean bean = (BaseBean)parent;
			mControlSeq = bean.getControlSeq();
			if(mControlSeq !=null && !mControlSeq.equals("")){
				final Intent intent = new Intent(this, ShenBanNextActivity.class);
				intent.putExtra("controlSeq", mControlSeq);
				intent.putExtra("bumen", mBumen);
				intent.putExtra("shixiang", mShixiang);
				intent.putExtra("approveItem", mApproveItem);
				intent.putExtra("belongSysCode", mBelongSysCode);
				intent.putExtra("type", ShenBanNextActivity.TYPE_JXW);
				startActivity(intent);
				finish();
			}else{
				MyToast.showToastInCenter(this, "流水号错误, 请重试 ！");
			}
		}
	}

	public void onHttpError(HttpStatus mHs) {
		MyToast.showToast(this, "请检查您的网络连接" + mHs.error);
	}

	public void onFail(HttpStatus mHs) {
		LogUtils.log(null, "HttpStatus.ERROR_CODE.LoginExpired ="+ HttpStatus.ERROR_CODE.LoginExpired.getValue());
		// error_code is a string, so the enum value is turned into its decimal string for the
		// comparison. Only login expiry is acted on: it opens the login page, and this activity
		// stays open beneath it.
		if(mHs.error_code.equals(""+HttpStatus.ERROR_CODE.LoginExpired.getValue())){
			Intent intent = new Intent();
			intent.setClass(this, LoginWebActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 初始化model
	 */
	private void initDocData(){
		// This order matters: onClick, the arrows and dialogs for rows 3 and 4, and initUserData
		// for row 0 all rely on these positions.
		ItemListInfo = new DocItemBean[6];
		ItemListInfo[0] = new DocItemBean(DocItemBean.TYPE_TEXT, "企业名称", true, true);
		ItemListInfo[1] = new DocItemBean(DocItemBean.TYPE_TEXT, "经营证书编号", false, true);
		ItemListInfo[2] = new DocItemBean(DocItemBean.TYPE_DATE, "发证时间", true, true);
		ItemListInfo[3] = new DocItemBean(DocItemBean.TYPE_SPINNER, "经济类型", false, true);
		ItemListInfo[4] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请事项", false, true);
		ItemListInfo[5] = new DocItemBean(DocItemBean.TYPE_TEXT, "申请原因", false, true);
	}
}
