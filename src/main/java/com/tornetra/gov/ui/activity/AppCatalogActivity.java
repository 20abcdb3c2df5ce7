/*
 * Shows mobile apps grouped by catalog as an expandable list, starting with only the catalog
 * headers visible. The catalog list is requested in onCreate, and onSuccess flattens it into two
 * lists: mListBeanAll holds every header and app row, and mListBean holds the rows the adapter
 * currently shows. Tapping a header flips its mIsOpen flag, and handleListData copies that
 * catalog's app rows in from mListBeanAll or removes them from mListBean. Tapping an app row opens
 * AppDetailActivity with the app's id. Headers can only be toggled after onSuccess has filled the
 * lists.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.AppCatalog;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.bean.HandleBean;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.util.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动应用列表 以分类的形式显示
 */
public class AppCatalogActivity extends BaseActivity implements HttpListener {

    private LayoutInflater mInflater;
    private ListView mListView;
    private MyAdapter mMyAdapter;
    private TextView mTitle, mTips;
    public boolean mReqAll;
    private Button mBackBtn;
    /**
     * Every row in catalog order, headers followed by their apps, rebuilt on each successful
     * response; handleListData copies app rows out of it.
     */
    private ArrayList<HandleBean> mListBeanAll = new ArrayList<HandleBean>();
    /**
     * The rows the adapter shows; it starts with headers only, and app rows are added or removed
     * as catalogs open and close.
     */
    private ArrayList<HandleBean> mListBean = new ArrayList<HandleBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_list_service);
        mInflater = LayoutInflater.from(this);

        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("移动应用");
        mTips = (TextView) findViewById(R.id.tips);
        mTips.setVisibility(View.GONE);

        mBackBtn = (Button) findViewById(R.id.btnBack);
        mBackBtn.setBackgroundResource(R.drawable.login_title_icon);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setFadingEdgeLength(0);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setCacheColorHint(0x000000);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDividerHeight(0);

        final String platform = "android";
        // This activity is the HTTP listener, so the catalog list arrives in onSuccess.
        Http.getInstance(this, this).doListApplicationsWithCatalog("加载中...", platform);

    }

    @Override
    public void onHttpError(HttpStatus mHs) {

    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        // The cast below is only reached when the response object is a List that is not null.
        if (mStatus.isSuccess() && parent != null && parent instanceof List) {
            List<AppCatalog> list = (List<AppCatalog>) parent;
            // Both lists are cleared before rebuilding, so a repeated response replaces the rows
            // instead of appending them again.
            mListBeanAll.clear();
            mListBean.clear();
            // On an empty list it shows a toast and returns before notifyDataSetChanged.
            if (list.size() <= 0) {
                MyToast.showToastInCenter(this, "未找到移动应用!");
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // A catalog's position, as a string, becomes the mCode shared by its header and
                // its apps. This is how handleListData matches app rows to the header that was
                // tapped.
                String code = "" + i;
                AppCatalog sf = list.get(i);
                // type 1: catalog header
                HandleBean hb = new HandleBean(HandleBean.TYPE_CATALOG);
                hb.mName = sf.getCatalog_name();
                hb.mCode = code;
                mListBeanAll.add(hb);
                mListBean.add(hb);

                List<Applications> ssList = sf.getApps();
                // A catalog with a null app list still gets its header, but it has no rows to
                // expand.
                if(ssList!=null){
                    for (int j = 0; j < ssList.size(); j++) {
                        // type 2: application entry
                        HandleBean hb1 = new HandleBean(HandleBean.TYPE_ITEM);
                        hb1.mApplication = ssList.get(j);
                        hb1.mCode = code;
                        mListBeanAll.add(hb1);
                    }
                }
            }
            // Example: catalog 0 with apps a and b and catalog 1 with app c give mListBeanAll [H0,
            // a, b, H1, c] and mListBean [H0, H1].
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isShow true inserts every TYPE_ITEM row with this code directly after its header, and false
     * removes them. Example: with [H0, H1] visible, opening "0" finds index 0 and inserts a at 1
     * and b at 2, giving [H0, a, b, H1].
     */
    private synchronized void handleListData(boolean isShow, String orgCode) {
        if (isShow) {
            // Keeps 0 if no header with this code is found.
            int index = 0;
            for (int i = 0; i < mListBean.size(); i++) {
                HandleBean bean = mListBean.get(i);
                if (bean.mType == HandleBean.TYPE_CATALOG && bean.mCode.equals(orgCode)) {
                    index = i;
                    break;
                }
            }

            for (int i = 0; i < mListBeanAll.size(); i++) {
                HandleBean bean = mListBeanAll.get(i);
                if (bean.mType == HandleBean.TYPE_ITEM && bean.mCode.equals(orgCode)) {
                    // Incrementing index after each insert keeps the apps in the same order they
                    // have in mListBeanAll.
                    mListBean.add(index + 1, bean);
                    index++;
                }
            }
        } else {
            int size = mListBean.size();
            for (int i = 0; i < size; i++) {
                HandleBean bean = mListBean.get(i);
                if (bean.mType == HandleBean.TYPE_ITEM && bean.mCode.equals(orgCode)) {
                    // After a removal the next element moves into slot i, so i and size are both
                    // decremented. Otherwise the app after the removed one would be skipped.
                    mListBean.remove(i);
                    i--;
                    size--;
                }
            }
        }

        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(HttpStatus mHs) {

    }

    /**
     * Renders mListBean. Headers and apps use different layouts, chosen by mType.
     */
    class MyAdapter extends BaseAdapter {

        SimpleDateFormat mDateFormat;

        @Override
        public int getCount() {
            return mListBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBean.get(position);
        }

        /**
         * Returns 0 for every row.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The row's bean is captured as final so the click listeners below act on the bean for
            // this position.
            final HandleBean bean = mListBean.get(position);
            if (bean.mType == HandleBean.TYPE_CATALOG) {
                view = mInflater.inflate(R.layout.item_alive_list_org, null);
                TextView department = (TextView) view.findViewById(R.id.text);
                department.setText(bean.mName);
                ImageView org_icon = (ImageView) view.findViewById(R.id.icon);
                org_icon.setImageResource(R.drawable.ico_folder);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is toggled before handleListData runs. notifyDataSetChanged
                        // then redraws the header with the matching arrow.
                        bean.mIsOpen = !bean.mIsOpen;
                        handleListData(bean.mIsOpen, bean.mCode);
                    }
                });
                ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
                if (bean.mIsOpen) {
                    arrow.setImageResource(R.drawable.arrow_down_green);
                } else {
                    arrow.setImageResource(R.drawable.arrow_right_green);
                }
            } else {
                view = mInflater.inflate(R.layout.item_alive_list_item, null);
                TextView department = (TextView) view.findViewById(R.id.text);
                department.setText(bean.mApplication.getApp_name());
                ImageView org_icon = (ImageView) view.findViewById(R.id.icon);
                org_icon.setVisibility(View.VISIBLE);

                // The icon is loaded from the URL given by the app bean.
                ImageLoader.getInstance(AppCatalogActivity.this).DisplayImage(bean.mApplication.getApp_ico(), org_icon);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppCatalogActivity.this, AppDetailActivity.class);
                        // AppDetailActivity reads this long id with a default of 0.
                        intent.putExtra("app_id", bean.mApplication.getApp_id());
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
}
