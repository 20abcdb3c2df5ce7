/*
 * Shows one app's details and a button that either opens the installed app or opens its download
 * link. onCreate requests the app by the "app_id" extra. onSuccess passes the result to setViews,
 * which fills the name, icon, screenshot gallery and text fields. refState then compares the app's
 * Android package name with the installed apps returned by AppUtil and sets mState and the button
 * label. Until the first response arrives, mAppBean is null and mState is StateStart, so refState
 * does nothing and the button ignores clicks.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.AppBean;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.component.MyHorizontalLayout;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.loader.ImageLoader;
import com.tornetra.gov.util.loader.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener,HttpListener {

    private Button mDownLoad;
    private AppBean mSysAppBean;
    private Applications mAppBean;
    private MyHorizontalLayout myHorizontalLayout;
    private TitleLayout mTitleView;


    /**
     * Button modes: StateStart before data loads, StateDownLoad when the package is not installed,
     * and StateOpen when it is.
     */
    private final static int StateStart = 0;
    private final static int StateDownLoad = 1;
    private final static int StateOpen= 2;

    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_app_detail);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setText("");
        mTitleView.setBackBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDownLoad = (Button)findViewById(R.id.download);
        mDownLoad.setOnClickListener(this);

        // A missing extra gives id 0, which is still sent in the request as "0".
        long appId = getIntent().getLongExtra("app_id", 0);
        Http.getInstance(this,this).doGetApplications("加载中.." ,appId+"");

        mState = StateStart;
    }

    public void setViews(Applications appBean){
        if(appBean !=null){
            mAppBean = appBean;
            TextView name = ((TextView) findViewById(R.id.name));
            name.setText(appBean.getApp_name());

            mTitleView.setText(appBean.getApp_name());

            ImageView org_icon = (ImageView) findViewById(R.id.icon);
            ImageLoader.getInstance(this).DisplayImage(appBean.getApp_ico(), org_icon);

            myHorizontalLayout = (MyHorizontalLayout) findViewById(R.id.mygallery);
            // Screenshot URLs come as one string separated by ";". Each URL adds one entry to the
            // horizontal gallery.
            ArrayList<String> urls = Utils.string2List(appBean.getApp_images(), ";");

            if(urls!=null){
                for(int i=0; i<urls.size();i++){
                    myHorizontalLayout.add(urls.get(i));
                }
            }

            TextView verTxt = (TextView) findViewById(R.id.version);
            TextView downloadTxt = (TextView) findViewById(R.id.download_num);
            TextView sizeTxt = (TextView) findViewById(R.id.size);
            TextView descText = (TextView) findViewById(R.id.description_text);

            verTxt.setText("版本：" + appBean.getApp_version());
            downloadTxt.setText("来源：" + appBean.getApp_src());
            sizeTxt.setText("大小：" + appBean.getApp_size());
            descText.setText("简介：" + appBean.getApp_desc());

            // The button state is computed only after mAppBean has been set above.
            refState();
        }
    }

    /**
     * Runs on each return to this screen, so the button updates after the user installs the app
     * elsewhere and comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refState();
    }

    /**
     * Defaults to download mode, then switches to open mode on the first installed app whose
     * package name equals the app's Android package name.
     */
    private void refState() {
        if(mAppBean == null){
            return;
        }

        // The installed-app list comes from AppUtil with the flags shown. A null list or a null
        // package name leaves the button in download mode.
        List<AppBean> list = AppUtil.getAllAppItems(this,false,true);
        mState = StateDownLoad;
        mDownLoad.setText("下载");
        if(list!=null && mAppBean.getAndroid_pkgname()!=null){
            String pkg = mAppBean.getAndroid_pkgname();
            for(int i=0;i<list.size();i++){
                // mSysAppBean keeps the matched entry after the early return, and onClick launches
                // it in StateOpen.
                mSysAppBean = list.get(i);
                if(mSysAppBean.mPkgName.equals(pkg)){
                    mState = StateOpen;
                    mDownLoad.setText("打开");
                    return;
                }
            }
        }

    }

    /**
     * In StateStart neither branch runs, so clicks before the data loads have no effect.
     */
    @Override
    public void onClick(View v) {
        if(v == mDownLoad){
            if(mState == StateOpen){
                mSysAppBean.startAPP(this);
            }else if(mState == StateDownLoad){
                // A null or empty download URL shows a toast instead of starting a view intent.
                if(mAppBean.getApp_url()==null || mAppBean.getApp_url().equals("")){
                    MyToast.showToast(this,"应用下载链接为空！");
                    return;
                }
                Uri uri = Uri.parse(mAppBean.getApp_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onHttpError(HttpStatus mHs) {

    }

    /**
     * Any response that is an Applications object reaches setViews, without checking mStatus.
     */
    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        if (parent != null && parent instanceof Applications) {
            Applications bean = (Applications) parent;
            setViews(bean);
        }
    }

    @Override
    public void onFail(HttpStatus mHs) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
