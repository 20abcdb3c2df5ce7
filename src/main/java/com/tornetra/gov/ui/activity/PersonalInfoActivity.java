/*
 * Shows the logged-in user's profile as label/value rows read from UserManager, and logs the user
 * out through the exit button. onCreate binds paired TextViews: the first of each pair holds a
 * fixed label and the second holds the matching UserInfo field. Logging out clears the user
 * through UserManager, opens LoginWebActivity and closes this screen.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.ui.view.TitleLayout;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{
    private TitleLayout mTitleView;
    /**
     * Each pair is one row: the field ending in 1 is the label and the field ending in 2 is the
     * value.
     */
    private TextView mText11,mText12;
    private TextView mText21,mText22;
    private TextView mText31,mText32;
    private TextView mText41,mText42;
    private TextView mText51,mText52;
    private TextView mText61,mText62;
    private TextView mText81,mText82;
    private Button mExitBtn;
    private String mUserType;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_personal_info);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setText("个人信息");
        mTitleView.setBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.this.finish();
            }
        });

        mText11 = (TextView) findViewById(R.id.text11);
        mText12 = (TextView) findViewById(R.id.text12);
        mText21 = (TextView) findViewById(R.id.text21);
        mText22 = (TextView) findViewById(R.id.text22);
        mText31 = (TextView) findViewById(R.id.text31);
        mText32 = (TextView) findViewById(R.id.text32);
        mText41 = (TextView) findViewById(R.id.text41);
        mText42 = (TextView) findViewById(R.id.text42);
        mText51 = (TextView) findViewById(R.id.text51);
        mText52 = (TextView) findViewById(R.id.text52);
        mText61 = (TextView) findViewById(R.id.text61);
        mText62 = (TextView) findViewById(R.id.text62);
        mText81 = (TextView) findViewById(R.id.text81);
        mText82 = (TextView) findViewById(R.id.text82);
        mExitBtn = (Button) findViewById(R.id.exit);
        mExitBtn.setOnClickListener(this);
        mExitBtn.setText("退出登录");
        // A logged-in user with a UserInfo must be present, since both are dereferenced here.
        mUserInfo = UserManager.getInstance().getUser().getUserInfo();
        mUserType = mUserInfo.getU_type();

        mText11.setText("帐号");
        mText12.setText(mUserInfo.getU_name());
        mText21.setText("类型");
        String u_type = mUserInfo.getU_type();
        // Type codes "1", "2" and "3" map to personal, unit and enterprise user, and any other
        // code shows 未知; the type must not be null, because equals is called on it.
        if(u_type.equals("1")) {
            mText22.setText("个人用户");
        }else if(u_type.equals("2")){
            mText22.setText("单位用户");
        }else if(u_type.equals("3")){
            mText22.setText("企业用户");
        }else{
            mText22.setText("未知");
        }
        mText31.setText("名称");
        mText32.setText(mUserInfo.getName());
        mText41.setText("手机");
        mText42.setText(mUserInfo.getMobile_phone());
        mText51.setText("邮箱");
        mText52.setText(mUserInfo.getE_mail());
        mText61.setText("固定电话");
        mText62.setText(mUserInfo.getTel_phone());
        mText81.setText("地址");
        mText82.setText(mUserInfo.getArea());

    }

    @Override
    public void onClick(View v) {
        // The exit button is the only view registered with this listener.
        if (v == mExitBtn){
            // Logout happens before the login screen starts, and finish removes this screen so
            // Back does not return to it.
            UserManager.getInstance().loginOut();
            Intent intent = new Intent(this,LoginWebActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
}
