/*
 * Collects two text inputs and, on query, opens CommentWebActivity with them as the "name" and
 * "code" extras. The layout's back button and the title bar's back button both just finish the
 * page.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;

/**
 * 
 * @className: CommentActivity
 * @description :服务评议主页面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private TitleLayout mTitleView;
	private Button mBackBtn;
	private Button mQueryBtn;
	private EditText mName;
	private EditText mEtNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_comment);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText("服务评议");
		mTitleView.setBackBtn(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		mBackBtn = (Button) findViewById(R.id.btnBack);
		mBackBtn.setOnClickListener(this);
		mQueryBtn = (Button) findViewById(R.id.btn_query);
		mQueryBtn.setOnClickListener(this);
		mName = (EditText) findViewById(R.id.et_zh);
		mEtNum = (EditText) findViewById(R.id.et_num);
	}

	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == mQueryBtn) {
			// Both fields must be non-empty. Whitespace counts as filled, so " " passes. If either
			// is empty, a toast is shown and the page stays.
			if (mName.getText() == null || mName.getText().toString().equals("") || mEtNum.getText() == null
					|| mEtNum.getText().toString().equals("")) {
				MyToast.showToast(this, "请输入用户名和流水号！");
			} else {
				Intent intent = new Intent(this, CommentWebActivity.class);
				// These keys must match the ones CommentWebActivity reads.
				intent.putExtra("name", mName.getText().toString());
				intent.putExtra("code", mEtNum.getText().toString());
				startActivity(intent);
			}
		}
	}
}
