/*
 * Shows the account page. The header holds the user's name and account name, or a third row when
 * no user info is loaded. Below it is a menu built from MyInfoConstant and filtered by login state
 * and the user's support flag. onFinishInflate finds the views, calls refresh, and then builds the
 * list; refresh and refreshPersonInfo redraw the header and rebuild mDepartMentsList, which the
 * adapter reads. A header tap sends reqIsLogin with tag "1", refresh sends it with tag "2", and
 * onSuccess reacts to the reply. Each menu row starts an activity chosen by its id.
 */
package com.tornetra.gov.ui.view.userpage;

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
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.SearchItemResultActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.ViewUtils;
import com.tornetra.gov.webview.BaseWebNoTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyInfoPageView extends FrameLayout implements HttpListener {
    private TextView mLine1;
    private TextView mLine2;
    private LinearLayout mLine1Layout;
    private LinearLayout mLine2Layout;
    private LinearLayout mLine3Layout;
    private MyAdapter mMyAdapter;
    private ListView mListView;
    private RelativeLayout mPersonLayout;

    private Activity mActivity;

    /**
     * Visible menu rows. addItemList rebuilds this list, and the screen only shows the change
     * after notifyDataSetChanged.
     */
    private ArrayList<MyInfoItemBean> mDepartMentsList = new ArrayList<MyInfoItemBean>();
    private Context mContext;

    public MyInfoPageView(Context context) {
        super(context);
        mContext = context;
    }

    public MyInfoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        mPersonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When logged in, the stored login is checked with the server first, and onSuccess
                // decides whether the user centre or the login page opens.
                if (UserManager.getInstance().isLogin()) {
                    // 校验登录状态后打开用户中心
                    Http.getInstance(getContext(), MyInfoPageView.this)
                            .reqIsLogin("1",
                                    null);
                } else {
                    // 跳转至登陆页面
                    Intent intent = new Intent(mContext, LoginWebActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // refresh runs before addListView, so mMyAdapter is still null here; this is why refresh
        // and refreshPersonInfo check it for null.
        refresh();
        addListView();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Tag "2" asks the server whether the stored login is still valid. onSuccess logs out when the
     * answer is not "1"; a valid login stays.
     */
    public void refresh() {
        refreshPersonInfo();
        if (UserManager.getInstance().isLogin()) {
            // 向服务端发送请求鉴定用户是否有效
            Http.getInstance(getContext(), this).reqIsLogin("2", null);
        }
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPersonInfo() {
        // Both mUser and its user info must be present to show the two name rows; otherwise only
        // the third row is shown.
        if (UserManager.getInstance().mUser != null && UserManager.getInstance().mUser.getUserInfo() != null) {
            mLine1Layout.setVisibility(View.VISIBLE);
            mLine2Layout.setVisibility(View.VISIBLE);
            mLine3Layout.setVisibility(View.GONE);
            mLine1.setText(UserManager.getInstance().mUser.getUserInfo().getName());
            mLine2.setText(UserManager.getInstance().mUser.getUserInfo().getU_name());
        } else {
            mLine1Layout.setVisibility(View.GONE);
            mLine2Layout.setVisibility(View.GONE);
            mLine3Layout.setVisibility(View.VISIBLE);
        }
        // 增加或减少ITEM
        addItemList();
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    private void addListView() {
        mListView = (ListView) findViewById(R.id.listView);

        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setFadingEdgeLength(0);
        mListView.setSelector(new ColorDrawable(0));
        mListView.setCacheColorHint(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setFadingEdgeLength(0);
        mListView.setFooterDividersEnabled(false);
        // Same colour as the bottom line that getView draws on each row.
        mListView.setDivider(new ColorDrawable(-2697514));
        mListView.setDividerHeight(ViewUtils.getPXByHeight(0));

        // The list is filled again even though refresh already filled it; the clear() at the top
        // of addItemList keeps rows from doubling.
        addItemList();
    }

    /**
     * Walks DATA in order and keeps each row unless it is gated. Indexes 0 and 6 need a login;
     * index 1 needs a login and an isSupportPoor value of "1". Logged out, the list holds ids 2,
     * 3, 4 and 5. Logged in without that flag, it holds ids 0, 2, 3, 4, 5 and 6.
     */
    public void addItemList() {
        mDepartMentsList.clear();

        for (int i = 0; i < MyInfoConstant.DATA.length; i++) {
            if (i == 0) {
                if (UserManager.getInstance().isLogin()) {
                    mDepartMentsList.add(new MyInfoItemBean(MyInfoConstant.ID[i],
                            MyInfoConstant.DATA[i]));
                }
            } else if (i == 1) {
                if (UserManager.getInstance().isLogin()) {
                    if (UserManager.getInstance().mUser.getUserInfo().getIsSupportPoor() != null) {
                        if (UserManager.getInstance().mUser.getUserInfo()
                                .getIsSupportPoor().equals("1")) {
                            mDepartMentsList.add(new MyInfoItemBean(MyInfoConstant.ID[i],
                                    MyInfoConstant.DATA[i]));
                        }
                    }
                }
            } else if (i == 6) {
                if (UserManager.getInstance().isLogin()) {
                    mDepartMentsList.add(new MyInfoItemBean(MyInfoConstant.ID[i],
                            MyInfoConstant.DATA[i]));
                }
            } else {
                mDepartMentsList.add(new MyInfoItemBean(MyInfoConstant.ID[i],
                        MyInfoConstant.DATA[i]));
            }
        }
    }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = getContext();

            final MyInfoItemBean bean = mDepartMentsList.get(position);
            // 最外层布局
            FrameLayout itemView = new FrameLayout(c);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    Constant.sRealWidth, DrawUtils.dip2px(50));
            itemView.setLayoutParams(params);
            itemView.setPadding(DrawUtils.dip2px(10), 0,
                    DrawUtils.dip2px(10), 0);

            // 条目名称
            TextView department = new TextView(c);
            department.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources()
                    .getDimension(R.dimen.list_text_size));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL);
            department.setTextColor(Constant.sBlack87Color);
            department.setText(bean.mName);
            itemView.addView(department, textParams);

            // 向右箭头
            View rightTip = new View(c);
            rightTip.setBackgroundResource(R.drawable.right_tip);
            FrameLayout.LayoutParams rightTipP = new FrameLayout.LayoutParams(
                    DrawUtils.dip2px(10), DrawUtils.dip2px(18),
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemView.addView(rightTip, rightTipP);

            // 分割线
            View line = new View(c);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 2, Gravity.BOTTOM);
            line.setBackgroundColor(-2697514);
            itemView.addView(line, lineParams);
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The action is chosen by the bean's mId, not by position, because hidden rows
                    // shift positions: when logged out, position 0 holds id 2.
                    if (bean.mId == 0) {
                        // 我的专属网页
                        if (UserManager.getInstance().isLogin()) {
                            // The user's paper code becomes the value of the zjhm query parameter
                            // on a fixed address.
                            String myExclusiveUrl = "https://wap.gdbs.gov.cn"
                                    + "/mgdbsService/wap/mobileH/jsp/zswy/zswy.jsp" + "?"
                                    + "zjhm"
                                    + "="
                                    + UserManager.getInstance().mUser.getUserInfo()
                                    .getPaper_code();
                            Intent intent = new Intent(getContext(),
                                    BaseWebNoTitleActivity.class);
                            intent.putExtra("url", myExclusiveUrl);
                            getContext().startActivity(intent);
                        }
                    } else if (bean.mId == 1) {
                        // 扶贫管理与服务
                        if (UserManager.getInstance().isLogin()) {
                            String supportPoorUrl = UserManager.getInstance().mUser
                                    .getUserInfo().getSupportPoorUrl();
                            Intent intent = new Intent(getContext(),
                                    BaseWebNoTitleActivity.class);
                            intent.putExtra("url", supportPoorUrl);
                            getContext().startActivity(intent);
                        }
                    } else if (bean.mId == 2) {
                        // 我的办件
                        if (UserManager.getInstance().isLogin()) {
                            // Id 2 is also shown when logged out, so without a login this row
                            // opens the login page instead.
                            Intent intent = new Intent(mContext,
                                    SearchItemResultActivity.class);
                            intent.putExtra("type", 1);
                            mContext.startActivity(intent);
                        } else {
                            // 跳转至登陆页面
                            Intent intent = new Intent(mContext, LoginWebActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else if (bean.mId == 3) {
                        // 移动应用
                        Intent intent = new Intent(
                                mContext,
                                AppCatalogActivity.class);
                        mContext.startActivity(intent);
                    } else if (bean.mId == 4) {
                        // 我要分享
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(
                                Intent.EXTRA_TEXT,
                                "向你推荐\"广东网上办事\"手机APP，下载地址: http://dwz.cn/1h2i2h");
                        mContext.startActivity(intent);
                    } else if (bean.mId == 5) {
                        // 关于
                        Intent intent = new Intent(mContext,
                                AboutActivity.class);
                        mContext.startActivity(intent);
                    } else if (bean.mId == 6) {
                        // Logout comes before refreshPersonInfo, so the rebuild drops ids 0, 1 and
                        // 6 and switches the header to its third row.
                        UserManager.getInstance().loginOut();
                        Intent intent = new Intent(getContext(),
                                LoginWebActivity.class);
                        getContext().startActivity(intent);
                        refreshPersonInfo();
                    }
                }
            });

            return itemView;
        }
    }

    @Override
    public void onHttpError(HttpStatus mHs) {

    }

    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        // For reqIsLogin, parent is the server's answer ("1" = still logged in) and mCode the tag
        // this view sent, "1" or "2".
        if (mStatus.mRequestMethod.equals("reqIsLogin")) {
            // A valid login with tag "1" goes on to fetch the user-centre address and returns
            // before the notify below. With tag "2", a valid login only reaches that notify.
            if (((String) parent).equals("1")) {
                // 表示用户已经登录，重新请求个人中心地址
                if (mStatus.mCode.equals("1")) {
                    Http.getInstance(mContext, this).doGetUserCenterUrl("获取统一身份认证页面..");
                    return;
                }
            } else {
                // 退出登录并刷新界面
                UserManager.getInstance().loginOut();
                refreshPersonInfo();
                // A header tap goes on to the login page, as it does when logged out here.
                if (mStatus.mCode.equals("1")) {
                    mContext.startActivity(new Intent(mContext, LoginWebActivity.class));
                }
            }
            // Reached for every reqIsLogin reply except a valid tag-"1" login, so the list follows
            // any logout made above.
            mMyAdapter.notifyDataSetChanged();
        } else if (mStatus.mRequestMethod.equals("doGetUserCenterUrl")) {
            // If the user is no longer logged in when this reply arrives, the login page opens
            // instead of the user centre.
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(mContext,
                        LoginWebActivity.class);
                mContext.startActivity(intent);
            } else {
                // The reply is used as the user-centre address and opened with a fixed title.
                String result = (String) parent;
                Intent intent = new Intent(mContext,
                        GovWebActivity.class);
                intent.putExtra("url", result);
                intent.putExtra("title", "用户中心");
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onFail(HttpStatus mHs) {

    }

}
