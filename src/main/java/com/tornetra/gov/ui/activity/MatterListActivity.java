/*
 * Hosts a MatterListView and hands it the ServiceOrg from the intent along with the isReqAll flag,
 * which defaults to true when the extra is absent.
 */
package com.tornetra.gov.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.ui.view.MatterListView;

/**
 * @apiNote 部门办事列表
 */
public class MatterListActivity extends Activity {

	private MatterListView mMatterListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_matterlist);
		mMatterListView = (MatterListView) findViewById(R.id.tourismView);
		// The activity reference is in place on the view before setData hands it the data.
		mMatterListView.mActivity = this;
		
		ServiceOrg service = (ServiceOrg) getIntent().getSerializableExtra(
				"ServiceOrg");
		boolean isReqAll = getIntent().getBooleanExtra("isReqAll", true);
		mMatterListView.setData(service, isReqAll);
	}
	


}
