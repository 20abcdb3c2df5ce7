/*
 * Shows the "my info" page: a header with the current user's name and account name, or a login
 * prompt, above a fixed four-row menu. After inflation it finds its child views, fills the header
 * from UserManager and builds the list. refresh() redraws the header and, for a logged-in user,
 * asks the server whether the session is still valid. Each check is tagged, "1" for a header tap
 * and "2" for a refresh. onSuccess uses the tag to decide whether to open the personal info or
 * login page, and any answer other than "1" logs the user out and resets the header.
 */
package com.tornetra.gov.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.AboutActivity;
import com.tornetra.gov.ui.activity.AppCatalogActivity;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.PersonalInfoActivity;
import com.tornetra.gov.ui.activity.SearchItemResultActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyInfoPageView extends FrameLayout implements HttpListener {

	private Context mContext;

	private Activity mActivity;
	private TextView mLine1;
	private TextView mLine2;

	private LinearLayout mLine1Layout;
	private LinearLayout mLine2Layout;
	/**
	 * Shown in place of the two name rows when there is no user info to display.
	 */
	private LinearLayout mLine3Layout;

	private RelativeLayout mPersonLayout;

	/**
	 * 展示的listview
	 */
	private ListView mListView;

	/**
	 * 适配器
	 */
	private MyAdapter mMyAdapter;

	/**
	 * 列表项文字
	 */
	private ArrayList<String> mDepartMentsList = new ArrayList<String>();

	/**
	 * Row order matters: the click handler in MyAdapter picks the target screen by index 0 to 3,
	 * so reordering these strings changes which screen each label opens.
	 */
	private static final String[] DATA = { "我的办件", "移动应用", "我要分享", "关于" };

	public MyInfoPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyInfoPageView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mLine1 = (TextView) findViewById(R.id.line1);
		mLine2 = (TextView) findViewById(R.id.line2);

		mLine1Layout = (LinearLayout) findViewById(R.id.line1layout);
		mLine2Layout = (LinearLayout) findViewById(R.id.line2layout);
		mLine3Layout = (LinearLayout) findViewById(R.id.line3layout);

		mPersonLayout = (RelativeLayout) findViewById(R.id.barlayout);

		// A logged-in tap does not open the personal page directly. It first checks the session
		// with tag "1", and onSuccess opens the personal page or the login page depending on the
		// answer.
		mPersonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().isLogin()) {
					Http.getInstance(MyInfoPageView.this.getContext(),
							MyInfoPageView.this).reqIsLogin("1", null);
				} else {
					Intent intent = new Intent(mContext, LoginWebActivity.class);
					mContext.startActivity(intent);

				}

			}
		});
		refresh();
		addListView();
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void refresh() {
		refreshPersonInfo();
		// The header is redrawn from local state first. The server check that follows uses tag
		// "2", so in onSuccess it can only log out and redraw, never open a page.
		if (UserManager.getInstance().isLogin()) {
			Http.getInstance(MyInfoPageView.this.getContext(), this).reqIsLogin(
					"2", null);
		}
	}

	private void refreshPersonInfo() {
		// Both the user and its user info must be non-null to show names; otherwise the login
		// prompt row is shown instead.
		if (UserManager.getInstance().mUser != null
				&& UserManager.getInstance().mUser.getUserInfo() != null) {
			mLine1Layout.setVisibility(View.VISIBLE);
			mLine2Layout.setVisibility(View.VISIBLE);
			mLine3Layout.setVisibility(View.GONE);

			mLine1.setText(UserManager.getInstance().mUser.getUserInfo()
					.getName());
			mLine2.setText(UserManager.getInstance().mUser.getUserInfo()
					.getU_name());
		} else {
			mLine1Layout.setVisibility(View.GONE);
			mLine2Layout.setVisibility(View.GONE);
			mLine3Layout.setVisibility(View.VISIBLE);

		}

	}

	private void addListView() {

		mListView = (ListView) findViewById(R.id.listView);

		mMyAdapter = new MyAdapter();

		mListView.setAdapter(mMyAdapter);
		mListView.setFadingEdgeLength(0);

		// A transparent selector and cache color hint remove the pressed highlight and the
		// scrolling background fill.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);

		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFadingEdgeLength(0);
		mListView.setFooterDividersEnabled(false);
		mListView.setDivider(new ColorDrawable(0xffd6d6d6));
		mListView.setDividerHeight(ViewUtils.getPXByHeight(2));
		// Clearing first keeps the list at exactly DATA.length rows if this runs again.
		mDepartMentsList.clear();

		for (int i = 0; i < DATA.length; i++) {
			mDepartMentsList.add(i, DATA[i]);
		}

	}

	@Override
	public void onHttpError(HttpStatus mHs) {

	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// parent is the server's answer ("1" = still logged in); mCode is the tag given to
		// reqIsLogin: "1" for a header tap, anything else for a refresh.
		if (mStatus.mRequestMethod.equals("reqIsLogin")) {
			// The response object is cast to String, so a reqIsLogin success must deliver a
			// String.
			if (((String) parent).equals("1")) {
				// The personal info page opens only for the header tap (tag "1").
				if (mStatus.mCode.equals("1")) {
					Intent intent = new Intent(getContext(),
							PersonalInfoActivity.class);
					mContext.startActivity(intent);
				}
			} else {
				// Example: a refresh (tag "2") that gets "0" logs the user out and switches the
				// header to the login prompt, but starts no activity.
				UserManager.getInstance().loginOut();
				refreshPersonInfo();
				// A header tap goes on to the login page, as it does when logged out here.
				if (mStatus.mCode.equals("1")) {
					mContext.startActivity(new Intent(mContext, LoginWebActivity.class));
				}
			}

		}
	}

	@Override
	public void onFail(HttpStatus mHs) {

	}

	/**
	 * Exposes mDepartMentsList as rows; every item id is 0.
	 */
	class MyAdapter extends BaseAdapter {

		SimpleDateFormat mDateFormat;

		@Override
		public int getCount() {

			return mDepartMentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDepartMentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Context c = getContext();
			final FrameLayout itemView;

			if (convertView == null) {
				// A new row is 50dp tall, as wide as Constant.sRealWidth, with 10dp side padding.
				// It holds the label on the left and a 10x18dp arrow on the right, both centered
				// vertically.
				itemView = new FrameLayout(c);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						Constant.sRealWidth, DrawUtils.dip2px(50));
				itemView.setLayoutParams(params);
				itemView.setPadding(DrawUtils.dip2px(10), 0,
						DrawUtils.dip2px(10), 0);

				TextView department = new TextView(c);
				// The dimension is already in pixels, so COMPLEX_UNIT_PX stops the size from being
				// scaled a second time.
				department.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) getResources().getDimension(
								R.dimen.list_text_size));
				LayoutParams textParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);
				department.setTextColor(Constant.sBlack87Color);
				department.setText(mDepartMentsList.get(position));

				itemView.addView(department, textParams);

				View  rightTip=new View(c);
				rightTip.setBackgroundResource(R.drawable.right_tip);
				LayoutParams rightTipP = new LayoutParams(
						DrawUtils.dip2px(10), DrawUtils.dip2px(18),
						Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				itemView.addView(rightTip, rightTipP);
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// For row 0, a logged-in user gets the search result screen with extra
						// "type" set to 1; otherwise the login page opens.
						if (position == 0) {
							if (UserManager.getInstance().isLogin()) {
								Intent intent = new Intent(mContext,
										SearchItemResultActivity.class);
								intent.putExtra("type", 1);
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext,
										LoginWebActivity.class);
								mContext.startActivity(intent);
							}

						} else if (position == 1) {
							Intent intent = new Intent(mContext,
									AppCatalogActivity.class);
							mContext.startActivity(intent);
						} else if (position == 2) {
							// A plain-text ACTION_SEND lets any installed app that accepts shared
							// text receive the subject and message.
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
							intent.putExtra(Intent.EXTRA_TEXT,
									"向你推荐\"广东网上办事\"手机APP，下载地址: http://dwz.cn/1h2i2h");
							mContext.startActivity(intent);
						} else if (position == 3) {
							Intent intent = new Intent(mContext,
									AboutActivity.class);
							mContext.startActivity(intent);
						}
					}
				});

			} else {
				itemView = (FrameLayout) convertView;
			}

			return itemView;
		}

	}
}
