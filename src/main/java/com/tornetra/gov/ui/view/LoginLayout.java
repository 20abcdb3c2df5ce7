/*
 * Login panel whose name field, password field and login button are found after inflation and
 * exposed for the host to read. The back button in the title bar only hides the panel. The host
 * supplies the login action through setClickListener.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tornetra.gov.R;

public class LoginLayout extends LinearLayout {
    public EditText mTextName;
    public EditText mPassword;
    public Button mLoginBtn;
    private TitleLayout mTitleView;// 标题栏

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginLayout(Context context) {
        super(context);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTextName = (EditText) findViewById(R.id.et_zh);
        mPassword = (EditText) findViewById(R.id.et_mima);
        mLoginBtn = (Button) findViewById(R.id.btn_login);

        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setText("登陆");
        mTitleView.setBackBtn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

    }

    /**
     * Works only after onFinishInflate has found the button, because mLoginBtn is null before
     * then.
     */
    public void setClickListener(OnClickListener l) {
        mLoginBtn.setOnClickListener(l);
    }

}
