/*
 * Lets the user pick a division. onCreate reads the title, division name, level and function flag
 * from the launching intent, then starts a division query through Http with this activity as the
 * listener. onSuccess copies the returned list and hands it to DivisionSwitchAdapter. That
 * adapter's rows and their CitySwitchContainer cells finish this activity with the chosen URL and
 * name as its result.
 */
package com.tornetra.gov.ui.view.divisionSwitch;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.BaseActivity;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换区域主页
 *
 */
public class DivisionSwitchActivity extends BaseActivity implements HttpListener{
	
	private ListView mListView; 
	private DivisionSwitchAdapter mAdapter;
	
	private Button mBack;
	private String mTitleText;
	private String divisionName;
	private String divisionLevel;
	private String funcFlag;
	
	/**
	 * Holds the latest query result and is cleared and refilled on each successful response.
	 */
	private ArrayList<DivisionAdditional> mCityList = new ArrayList<DivisionAdditional>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.page_division_set);
		
		mBack = (Button)findViewById(R.id.btnBack);
		mBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				DivisionSwitchActivity.this.finish();
			}			
		});
		
		mTitleText = this.getIntent().getStringExtra("title");
		divisionName = this.getIntent().getStringExtra("divisionName");
		divisionLevel = this.getIntent().getStringExtra("divisionLevel");
		funcFlag = this.getIntent().getStringExtra("funcFlag");
		
		mListView = (ListView)findViewById(R.id.listView);
		mListView.setDivider(new ColorDrawable(Constant.sBlack10Color));
		mListView.setDividerHeight(ViewUtils.getPXByHeight(2));
		
		mAdapter = new DivisionSwitchAdapter(this);
		mListView.setAdapter(mAdapter); 
		
		// The first argument is the loading text shown while the request runs; funcFlag and
		// divisionLevel are null if the launching intent omitted them.
		Http.getInstance(this, this).doQueryDivision("加载中..",funcFlag,divisionLevel);
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if(mStatus.isSuccess()){
			// Responses that are not a List are ignored, which leaves the adapter as it was.
			if((parent != null) && (parent instanceof List)){
				List<DivisionAdditional> list = (List<DivisionAdditional>)parent;
				mCityList.clear();
				for(int i=0; i< list.size(); i++){
					DivisionAdditional division = list.get(i);
					mCityList.add(division);
				}
				
				mAdapter.setData(mTitleText,divisionName, divisionLevel, this, mCityList);
				
				// The adapter has already been given the empty list, so the screen clears before
				// the toast appears.
				if (mCityList.size() <= 0) {
					MyToast.showToastInCenter(this, "区域信息获取失败!");
				}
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
	
}
