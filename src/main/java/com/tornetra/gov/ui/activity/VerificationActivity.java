/*
 * Shows the details of one service item and lets the user act on it. onCreate reads the item's
 * codes and flags from the launching Intent, then setData sends two HTTP requests. Their results
 * arrive in onSuccess, which fills the header, the two top detail lines, the expandable info rows
 * and the window cards. The four action buttons built by addLine2 route to other screens, and
 * shenban picks a submission page from the service code and belongSysCode. Delayed Handler
 * messages run after layout to find texts longer than two lines and add collapse arrows to them.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.InfoLine;
import com.tornetra.gov.net.bean.ServiceItem;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.PageControl;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.ui.view.windowcard.WindowCard;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.RequestUtil;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VerificationActivity extends BaseActivity implements OnClickListener, HttpListener {

	/**
	 * Computed once, when the class is initialised, from a base height of 120.
	 */
	public static final int TIP_H = ViewUtils.getPXByHeight(120);

	private TitleLayout mTitle;
	private TextView mLine1, /** 主管部门*/
			mLine2;/** 事项名称*/
	private ImageView mLine1Arrow, /** 主管部门后面的向下箭头*/
			mLine2Arrow;/** 事项名称后面的向下箭头*/
	/**
	 * Toggled by taps on the two top detail lines, and only while that line's text is longer than
	 * two lines.
	 */
	private boolean mLine1Open,// 主管部门栏是否向下打开
			mLine2Open;// 事项名称栏是否向下打开

	private String mLine2Str, // 主管部门
			mLine3Str;// 事项名称

	private LinearLayout mLine3;// 办事按钮的父容器

	/**
	 * Filled by addLine2 with four buttons, in the same order as mBanshiRes; onClick tells them
	 * apart by index.
	 */
	private TextView[] mBanShi;

	private int[] mBanshiRes = { R.string.shengban, R.string.jindu, // 进度
			R.string.pingyi, // 评议
			R.string.zixun };// 咨询

	private TextView mListLine1, // 承诺期限：图标
			mListLine2, // 收费标准：图标
			mListLine12, // 承诺期限
			mListLine22; // 收费标准

	public WindowCard mWindowCards;// 窗口受理卡

	private LinearLayout mInfoList;// 办理指南的容器
	/**
	 * Cleared in setData and refilled with eight entries on a ServiceItem response. Positions
	 * match the row order in mInfoList and the index each row's click listener captures.
	 */
	private ArrayList<InfoLine> mDepartMentsList = new ArrayList<InfoLine>();

	/**
	 * Taken from the ServiceItem response and passed only to ShenBanJXWActivity, so it stays null
	 * until that response arrives.
	 */
	private String mControlSeq;

	private String mApproveItem, // 所属事项编码
			mBelongSysCode,// 决定申办跳转到哪个版块
			mServiceCode, // 审批码
			mFormId, // 表单ID
			mExtra,// 第三方流程接口数据传递
			mSubmitUrl, mIfClientSubmit, /**事项是否支持客户端申报 0,否,不支持,1,是,支持*/
			mSubmitType,// 申办方式，3 表示需先获取申办链接
			mBumen, // 主管部门
			mShixiang;// 事项名称
	/**
	 * Defaults to false when the Intent has no "usable" extra, and then the first button only
	 * shows a toast.
	 */
	private boolean mUsable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_guide_window); // 设置布局
		mTitle = (TitleLayout) findViewById(R.id.titleLayout);
		mTitle.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();

		mApproveItem = getIntent().getStringExtra("belongServiceCode");

		mUsable = getIntent().getBooleanExtra("usable", false);
		mBelongSysCode = getIntent().getStringExtra("belongSysCode");
		mServiceCode = getIntent().getStringExtra("serviceCode");
		mIfClientSubmit = getIntent().getStringExtra("ifClientSubmit");
		mFormId = getIntent().getStringExtra("formId");
		mSubmitType = getIntent().getStringExtra("submitType");
		mExtra = getIntent().getStringExtra("extra");
		mSubmitUrl = getIntent().getStringExtra("submitUrl");

		// Runs after initView, because the responses write into views that initView looks up.
		setData(mServiceCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from any screen this activity starts.
		DrawUtils.resetDensity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		mLine1 = (TextView) findViewById(R.id.line1);
		mLine2 = (TextView) findViewById(R.id.line2);
		mLine1Arrow = (ImageView) findViewById(R.id.line1Arrow);
		mLine2Arrow = (ImageView) findViewById(R.id.line2Arrow);
		mLine3 = (LinearLayout) findViewById(R.id.line3);
		mListLine1 = (TextView) findViewById(R.id.listLine1); //承诺期限字样
		mListLine2 = (TextView) findViewById(R.id.listLine2); //收费标准字样
		mListLine12 = (TextView) findViewById(R.id.listline12); //承诺期限
		mListLine22 = (TextView) findViewById(R.id.listline22); //收费标准
		mWindowCards = (WindowCard) findViewById(R.id.windowCard);
		mInfoList = (LinearLayout) findViewById(R.id.infoList);
	}

	/**
	 * Called from onSuccess once the item's name is known. It sets the title and stores the two
	 * header strings, then builds the header and its buttons through addLine2.
	 */
	public void setName(String name, String line2, String line3) {
		if (mTitle != null) {
			mTitle.setText(name);
		}
		mLine2Str = line2;
		mLine3Str = line3;
		addLine2();
	}

	/**
	 * 向列表栏的数据传入以及设置点击事件的监接听
	 * 
	 * @param serverItem
	 */

	private void setListTopData(ServiceItem serverItem) {

		// Both values come straight from the ServiceItem. The tap handlers set up below only react
		// once a text wraps past two lines.
		mListLine12.setText(serverItem.getPromised_period());
		mListLine22.setText(serverItem.getCharge());
		mListLine12.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		mListLine22.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));

		// 设置图标
		mListLine1.setText("承诺期限：");
		mListLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		// w and h are both derived from height, so each icon is a square of 55 scaled units.
		int w = ViewUtils.getPXByHeight(55);
		int h = ViewUtils.getPXByHeight(55);
		Drawable locationIcon = getResources().getDrawable(R.drawable.verification_promised_period);
		locationIcon.setBounds(0, 0, w, h);
		mListLine1.setCompoundDrawables(locationIcon, null, null, null);
		mListLine1.setCompoundDrawablePadding(DrawUtils.sLeftMargin40);

		mListLine2.setText("收费标准：");
		mListLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		locationIcon = getResources().getDrawable(R.drawable.verification_charge);
		locationIcon.setBounds(0, 0, w, h);
		mListLine2.setCompoundDrawables(locationIcon, null, null, null);
		mListLine2.setCompoundDrawablePadding(DrawUtils.sLeftMargin40);

		// The 100 ms delay gives the TextViews time to be laid out, so that case 2 of the handler
		// can read real line counts. It then clips both lines to two and shows their arrows.
		handler.sendEmptyMessageDelayed(2, 100);

		/**
		 * 设置监听，判断计算是否有超过两行的
		 */

		mListLine12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A text of two lines or fewer never toggles, so its arrow stays hidden and its
				// flag stays false.
				if (mListLine12.getLineCount() > 2) {
					if (mLine1Open) {
						mLine1Arrow.setVisibility(View.VISIBLE);
						mLine1Arrow.setBackgroundResource(R.drawable.right_tip);
						mListLine12.setLines(2);
					} else {
						// -1 matches no index, so every info row below is collapsed and unflagged
						// while this top line expands. The other top line is left as it is.
						closeAllLines(-1);
						mLine1Arrow.setBackgroundResource(R.drawable.arrow_up);
						// Setting the line count to the current count shows the whole text.
						mListLine12.setLines(mListLine12.getLineCount());
					}
					mLine1Open = !mLine1Open;
				}
			}
		});

		mListLine22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListLine22.getLineCount() > 2) {
					if (mLine2Open) {
						mLine2Arrow.setBackgroundResource(R.drawable.right_tip);
						mLine2Arrow.setVisibility(View.VISIBLE);
						mListLine22.setLines(2);
					} else {
						closeAllLines(-1);
						mLine2Arrow.setBackgroundResource(R.drawable.arrow_up);
						mListLine22.setLines(mListLine22.getLineCount());
					}
					mLine2Open = !mLine2Open;
				}
			}
		});
	}

	// 将所用栏目下的计算是否有超过两行的handler
	protected Handler handler = new Handler() {
		// Each case runs 100 ms after the matching layout step. Case 1 follows addInfoList and
		// case 2 follows setListTopData.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// mInfoList holds rows and 1-pixel dividers in turn. The instanceof check skips
				// the plain dividers.
				for (int i = 0; i < mInfoList.getChildCount(); i++) {
					if(mInfoList.getChildAt(i) instanceof LinearLayout){
						LinearLayout ll = (LinearLayout) mInfoList.getChildAt(i);
						// Every row built by addInfoList holds one TextView tagged "department",
						// so the lookup finds it.
						TextView tv = (TextView) ll.findViewWithTag("department");
						if (tv.getLineCount() > 2) {
							ImageView arrow = new ImageView(VerificationActivity.this);
							arrow.setBackgroundResource(R.drawable.arrow_down);
							LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewUtils.getPXByHeight(36),
									ViewUtils.getPXByHeight(20));
							timeParams.gravity = Gravity.RIGHT | Gravity.TOP;
							timeParams.rightMargin = ViewUtils.getPXByHeight(20);
							timeParams.topMargin = ViewUtils.getPXByHeight(40);
							// The tag lets closeAllLines and the row click listener find this
							// arrow again. Only rows over two lines get one, so those lookups can
							// return null.
							arrow.setTag("arrow");
							ll.addView(arrow, timeParams);
						}
					}
				}
				break;
			case 2:
				if (mListLine12.getLineCount() > 2) {
					mListLine12.setLines(2);
					mLine1Arrow.setVisibility(View.VISIBLE);
				}
				if (mListLine22.getLineCount() > 2) {
					mListLine22.setLines(2);
					mLine2Arrow.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 生成将所有行数缩小至两行，除了点击的那项，将箭头指向下边
	 * 
	 * @param index
	 */
	private void closeAllLines(int index) {
		// The flag of the row at index is kept, so a tap on an open row reaches its listener still
		// flagged open and is then toggled shut.
		for (int i = 0; i < mDepartMentsList.size(); i++) {
			if (i != index) {
				mDepartMentsList.get(i).mIsOpen = false;
			}
		}

		for (int i = 0; i < mInfoList.getChildCount(); i++) {
			if(mInfoList.getChildAt(i) instanceof LinearLayout){
				LinearLayout ll = (LinearLayout) mInfoList.getChildAt(i);
				((TextView) ll.findViewWithTag("department")).setMaxLines(2);
				// Rows of two lines or fewer have no arrow, hence the null check.
				ImageView arrow = (ImageView) ll.findViewWithTag("arrow");

				if (arrow != null) {
					arrow.setBackgroundResource(R.drawable.arrow_down);
					LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewUtils.getPXByHeight(36),
							ViewUtils.getPXByHeight(20));
					// Collapsed arrows sit at the top right. An expanded one is moved to the
					// bottom right by the row click listener.
					timeParams.gravity = Gravity.RIGHT | Gravity.TOP;
					timeParams.rightMargin = ViewUtils.getPXByHeight(20);
					timeParams.topMargin = ViewUtils.getPXByHeight(40);
					arrow.setLayoutParams(timeParams);
				}
			}
			
		}
	}

	public void setData(String serviceCode) {
		// Clearing first keeps the eight entries added in onSuccess at positions 0 to 7.
		mDepartMentsList.clear();
		// Both requests share this activity as listener. onSuccess tells them apart by result
		// type: a List goes to the window cards and a ServiceItem goes to the details.
		Http.getInstance(this, this).doGetServiceItemListWindow("加载中..", serviceCode);
		Http.getInstance(this, this).doGetServiceItem("加载中..", serviceCode);
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (mStatus.isSuccess()) {
			// Handles the response to the submission-link request sent from onClick when
			// submitType is "3". The BaseBean message is opened as a URL in GovWebActivity, titled
			// with the item name.
			if (mStatus.mRequestMethod.equals("getOutApplyUrl")) {
				// 获取到申办链接后打开网页
				if (parent != null) {
					BaseBean bb = (BaseBean) parent;
					String url = bb.getMessage();
					Intent intent = new Intent(this, GovWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", mShixiang);
					startActivity(intent);
				}
				
			} else {
				if (parent != null && parent instanceof ServiceItem) {
					ServiceItem serverItem = (ServiceItem) parent;
					mBumen = serverItem.getAdmin_org().getName();
					mShixiang = serverItem.getName();
					mControlSeq = serverItem.getControlSeq();

					// setName must run before setListTopData, because the tap handlers there use
					// the header arrows.
					setName(mShixiang, "主管部门: " + mBumen, "事项名称: " + mShixiang);
					setListTopData(serverItem);
					// 添加中间的列表数据详情集合
					InfoLine il = new InfoLine("办理对象", serverItem.getService_object(), R.drawable.verification_1);
					// Every entry is built with the label on the first line and the ServiceItem
					// text after it. The order here sets the row order on screen.
					mDepartMentsList.add(0, il);
					InfoLine il1 = new InfoLine("办理条件", serverItem.getConditions(), R.drawable.verification_2);
					mDepartMentsList.add(1, il1);
					InfoLine il2 = new InfoLine("所需材料", serverItem.getSubmit_documents(), R.drawable.verification_3);
					mDepartMentsList.add(2, il2);
					InfoLine il3 = new InfoLine("窗口办理流程", serverItem.getWindow_process(), R.drawable.verification_4);
					mDepartMentsList.add(3, il3);
					InfoLine il4 = new InfoLine("网上办理流程", serverItem.getOnline_process(), R.drawable.verification_5);
					mDepartMentsList.add(4, il4);
					InfoLine il5 = new InfoLine("办理时限", serverItem.getLegal_period(), R.drawable.verification_6);
					mDepartMentsList.add(5, il5);
					InfoLine il6 = new InfoLine("办理依据", serverItem.getLegal_basis(), R.drawable.verification_13);
					mDepartMentsList.add(6, il6);
					InfoLine il7 = new InfoLine("备注", serverItem.getDescription(), R.drawable.verification_14);
					mDepartMentsList.add(7, il7);
					addInfoList();

				} else if (parent != null && parent instanceof List<?>) {
					// Any List result is cast to ServiceWindow entries and handed to the cards.
					List<ServiceWindow> list = (List<ServiceWindow>) parent;
					mWindowCards.setBeans(list);
				}
			}
		}
	}

	/**
	 * 向中间的层中添加数据集合
	 */

	private void addInfoList() {
		// Old rows are removed first, so repeated calls rebuild the list instead of adding to it.
		mInfoList.removeAllViews();

		for (int i = 0; i < mDepartMentsList.size(); i++) {
			// 生成每一个事项的视图
			InfoLine info = mDepartMentsList.get(i);
			final LinearLayout itemView = new LinearLayout(VerificationActivity.this);
			itemView.setOrientation(LinearLayout.HORIZONTAL);
			itemView.setGravity(Gravity.CENTER_VERTICAL);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(params);

			// Padding on all four sides equals the shared left margin constant.
			itemView.setPadding(DrawUtils.sLeftMargin40, DrawUtils.sLeftMargin40, DrawUtils.sLeftMargin40, DrawUtils.sLeftMargin40);

			// 单位
			final TextView department = new TextView(this);
			department.setTag("department");

			LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 外边距
			timeParams.rightMargin = ViewUtils.getPXByHeight(30);
			// The weight of 1 lets the text take the spare width, which pushes any arrow added
			// later to the right edge.
			timeParams.weight = 1;
			department.setTextColor(Constant.sBlack87Color);
			department.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));

			Drawable locationIcon = getResources().getDrawable(info.mIconRes);
			int w = ViewUtils.getPXByHeight(108);
			int h = ViewUtils.getPXByHeight(108);
			locationIcon.setBounds(0, 0, w, h);
			department.setCompoundDrawables(locationIcon, null, null, null);
			department.setCompoundDrawablePadding(DrawUtils.sLeftMargin40);
			department.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setNumber(department, info);
			itemView.addView(department, timeParams);
			// Every row starts clipped to two lines. Case 1 of the handler later adds arrows to
			// the rows that overflow.
			department.setMaxLines(2);
			mInfoList.addView(itemView);

			View v = new View(this);
			// A full-width divider one pixel high follows each row, so mInfoList ends up with
			// twice as many children as entries.
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.TOP);

			v.setBackgroundColor(Constant.sBlack10Color);
			mInfoList.addView(v, params1);

			// A final copy of i for the listener. Because of the dividers, it is the entry's
			// position in mDepartMentsList, not its child index.
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					closeAllLines(index);// 收起所有项，箭头恢复向下

					InfoLine info = mDepartMentsList.get(index);
					// Expands only a row that was closed. An open row has already been collapsed
					// by closeAllLines above, and the toggle below just clears its flag.
					if (!info.mIsOpen) {
						// 点击向下打开后，更换了图标的方向，并设置了位置
						if (itemView.findViewWithTag("arrow") != null) {
							ImageView arrow = (ImageView) itemView.findViewWithTag("arrow");
							if (arrow != null) {
								arrow.setBackgroundResource(R.drawable.arrow_up);
								LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewUtils.getPXByHeight(36),
										ViewUtils.getPXByHeight(20));
								timeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
								timeParams.rightMargin = ViewUtils.getPXByHeight(20);
								timeParams.bottomMargin = ViewUtils.getPXByHeight(40);
								arrow.setLayoutParams(timeParams);
							}
						}
						if(itemView.findViewWithTag("department") != null){
							TextView tv = (TextView) itemView.findViewWithTag("department");
							// Raising the limit to the text's line count shows the whole entry.
							tv.setMaxLines(department.getLineCount());
						}
					}
					info.mIsOpen = !info.mIsOpen;

				}
			});
		}

		// Case 1 runs after the new rows are laid out, because line counts are only known then.
		handler.sendEmptyMessageDelayed(1, 100);
	}

	@Override
	public void onFail(HttpStatus mHs) {
	}

	private void addLine2() {
		mLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(45));
		mLine1.setText(mLine2Str);
		mLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(45));
		mLine2.setText(mLine3Str);

		mBanShi = new TextView[4];
		for (int i = 0; i < mBanShi.length; i++) {
			mBanShi[i] = new TextView(this);
			mBanShi[i].setBackgroundResource(R.drawable.banshi_btn);
			mBanShi[i].setText(mBanshiRes[i]);
			// The fourth button is always greyed and gets no listener. The first is greyed unless
			// mIfClientSubmit is "1".
			if (i == 3 || (i == 0 && !mIfClientSubmit.equals("1"))) {
				mBanShi[i].setTextColor(0xffB7B7B7);
				mBanShi[i].setClickable(false);
			} else {
				mBanShi[i].setTextColor(getResources().getColor(R.color.shengban_text_color));
				mBanShi[i].setOnClickListener(this);
			}

			// The size unit is pixels, so the values from ViewUtils are used unscaled.
			mBanShi[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
			mBanShi[i].setGravity(Gravity.CENTER);
			int h = ViewUtils.getPXByWidth(108);
			LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h, 1);
			// Half the margin on each side gives a full margin between neighbouring buttons.
			// Weight 1 shares the width of mLine3 equally among the four.
			prams.leftMargin = DrawUtils.sLeftMargin40 / 2;
			prams.rightMargin = DrawUtils.sLeftMargin40 / 2;
			mLine3.addView(mBanShi[i], prams);
		}
	}

	// 设置名称后正文的字号与颜色
	private void setNumber(TextView v, InfoLine info) {
		SpannableString ss = new SpannableString(info.mName + "\n" + info.mText);
		// The span starts at the name's length, so the newline and the body are shown at 0.85
		// size. With name "备注" (length 2) and text "abc", the string has length 6 and the span
		// covers 2 to 6.
		ss.setSpan(new RelativeSizeSpan(0.85f), info.mName.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(info.mColor), info.mName.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(ss);
		// Adds 1.2 pixels of extra spacing and multiplies the line height by 1.2.
		v.setLineSpacing(1.2f, 1.2f); // 设置行间距
	}

	@Override
	public void onClick(View v) {
		if (v == mTitle) {
			finish();
		} else if (mBanShi.length > 3) {
			if (v == mBanShi[0]) {
				// 申办
				if (!mUsable) {
					Toast.makeText(this, "该事项不支持手机办理！", Toast.LENGTH_SHORT).show();
				} else if (UserManager.getInstance().mUser != null && UserManager.getInstance().mUser.getUserInfo() != null) {
					// 判断用户信息情况
					if (UserManager.getInstance().mUser.getUserInfo().getIsUserComplete().equals("0")) {
						Intent intent = new Intent(this, CompleteUserInfoActivity.class);
						startActivity(intent);
					}
					// 需要先获取申办链接
					else if (mSubmitType.equals("3")) {
						// 获取申办链接，
						Http.getInstance(this, this).getServiceItemClient("获取申办链接..",
								mServiceCode);
					} else {
						shenban();
					}
				} else {
					// 没有登录
					Intent intent = new Intent();
					intent.setClass(this, LoginWebActivity.class);
					startActivity(intent);
				}
			} else if (v == mBanShi[1]) {
				// A logged-in user sees result-type search results. Anyone else goes to
				// QueryProActivity.
				if (UserManager.getInstance().isLogin()) {
					Intent intent = new Intent(this, SearchItemResultActivity.class);
					intent.putExtra("type", SearchItemResultActivity.TYPE_RESULT);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, QueryProActivity.class);
					startActivity(intent);
				}
			} else if (v == mBanShi[2]) {
				// A logged-in user sees comment-type search results. Anyone else goes to
				// CommentActivity.
				if (UserManager.getInstance().isLogin()) {
					Intent intent = new Intent(this, SearchItemResultActivity.class);
					intent.putExtra("type", SearchItemResultActivity.TYPE_COMMENT);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, CommentActivity.class);
					startActivity(intent);
				}
			} else if (v == mBanShi[3]) {
			}
		}
	}

	private void shenban() {
		// This service code is checked first, so it always opens ShenBanActivity with the
		// "haiyangju" flag and formId, whatever belongSysCode is. This path passes no "extra".
		if (mServiceCode.equals("10171600000694133812440000")) {
			Intent intent = new Intent(this, ShenBanActivity.class);
			intent.putExtra("haiyangju", true);
			intent.putExtra("formId", mFormId);
			intent.putExtra("shixiang", mShixiang);
			intent.putExtra("bumen", mBumen);
			intent.putExtra("approveItem", mApproveItem);
			intent.putExtra("belongSysCode", mBelongSysCode);
			startActivity(intent);
		} else if (mBelongSysCode.equals("001")) {
			// 进入本地申办流程
			Intent intent = new Intent(this, ShenBanActivity.class);
			intent.putExtra("shixiang", mShixiang);
			intent.putExtra("bumen", mBumen);
			intent.putExtra("approveItem", mApproveItem);// 审批对象的关键ID，即传入的 belongServiceCode
			intent.putExtra("belongSysCode", mBelongSysCode);// 决定申办跳转的版块
			intent.putExtra("extra", mExtra);
			startActivity(intent);
		} else if (mBelongSysCode.equals("002")) {
			Intent intent = new Intent(this, ShenBanJXWActivity.class);
			intent.putExtra("controlSeq", mControlSeq);
			intent.putExtra("shixiang", mShixiang);
			intent.putExtra("bumen", mBumen);
			intent.putExtra("approveItem", mApproveItem);
			intent.putExtra("belongSysCode", mBelongSysCode);
			intent.putExtra("extra", mExtra);
			startActivity(intent);
		} else if (mBelongSysCode.equals("jmt")) {
			// extra 为逗号分隔的参数，第五项不为空时打开 JMT 页面

			if (mExtra != null) {
				// String.split drops trailing empty strings. "a,b,c,d,e" gives five parts and
				// opens the page, but "a,b,c,d," gives four and falls to the else branch.
				String[] jmtStrs = mExtra.split(",");

				if (jmtStrs.length > 4 && !TextUtils.isEmpty(jmtStrs[4])) {
					// Passes the user name, the submit URL from the Intent and the first five
					// comma-separated parts.
					PageControl.toJMTPage(this, UserManager.getInstance().getUser().getUserInfo().getU_name(), mSubmitUrl, jmtStrs[0],
							jmtStrs[1], jmtStrs[2], jmtStrs[3], jmtStrs[4]);
				} else {
					// Without a fifth part, logged-in users get RequestUtil's item detail for
					// mServiceCode, and others are sent to log in. Any belongSysCode not matched
					// above does nothing.
					if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUserInfo() != null) {
						RequestUtil ru = new RequestUtil(this);
						ru.toItemDetail(mServiceCode, "");
					} else {
						Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(this, LoginWebActivity.class);
						startActivity(intent);
					}
				}
			} else {
				Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
