/*
 * Lets the user pick a division from a list loaded over HTTP and, when a function flag was passed
 * in, returns a result for it. onCreate sets up the list with a DivisionAdapter and starts the
 * request. onSuccess hands the loaded list to the adapter, which calls onDivisionChange once a
 * choice is made.
 */
package com.tornetra.gov.ui.view.divisionset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.BaseActivity;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.GdbsUtil;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DivisionSetActivity extends BaseActivity implements HttpListener, OnDivisionChangeListener {
	private Button   mBack;
	private ListView mListView;
	/**
	 * Function flag from the launching intent; when it is null, onDivisionChange sets no result.
	 */
	private String   mFuncFlag;
	private DivisionAdapter   mAdapter;
	private boolean           mShowCounty;
	private ArrayList<Division> mCityList  = new ArrayList<Division>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_division_set);
		
		mBack = (Button) findViewById(R.id.btnBack);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setDivider(new ColorDrawable(Constant.sBlack10Color));
		mListView.setDividerHeight(ViewUtils.getPXByHeight(2));
		mAdapter = new DivisionAdapter(this);
		mListView.setAdapter(mAdapter);
		mFuncFlag = getIntent().getStringExtra("funcFlag");
		// Counties are shown when the caller asks for them, and the flag "zwgk" turns them on
		// regardless of the extra.
		mShowCounty = getIntent().getBooleanExtra("showCounty", false);
		if (mFuncFlag != null && mFuncFlag.equals("zwgk")) {
			mShowCounty = true;
		}
		// The reply arrives in onSuccess, since this activity is the HttpListener; the error and
		// failure callbacks do nothing.
		Http.getInstance(this, this).doListDivision("加载中..");
	}
	
	@Override
	public void onHttpError(HttpStatus mHs) {
		
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (mStatus.isSuccess()) {
			// A reply that is not a List is ignored, and the list stays as it was.
			if (parent == null || (!(parent instanceof List))) {
				return;
			}
			@SuppressWarnings("unchecked")
			List<Division> list = (List<Division>)parent;
			mCityList.clear();
			for (int i = 0; i < list.size(); i++) {
				Division division = list.get(i);
				mCityList.add(division);
			}
			mAdapter.setData(this, mCityList, mShowCounty, this);
			// An empty reply still reaches the adapter, which then shows no rows, and a toast
			// reports it.
			if (mCityList.size() <= 0) {
				MyToast.showToastInCenter(this, "区域信息获取失败!");
			}
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDivisionChange(Division division) {
		if (mFuncFlag != null) {
			// The result holds a URL built from the division and the flag, plus the division name,
			// under the keys "url" and "divisionName".
			String url = GdbsUtil.createDivisionUrl(this, division, mFuncFlag);
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("divisionName", division.getDivisionName());
			resultIntent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}
}
