/*
 * Lists service items for a catalog code, either as a client-configuration list or filtered by the
 * current division. onCreate picks the mode from the pageType extra. Type 1 hides the city label
 * and requests the client configuration once; any other value shows the city and lets it open the
 * division picker. In division mode, onResume refetches the catalog list and onSuccess replaces
 * the list contents. Tapping a row passes the item to TourismView.toDetail.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TourismView;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务事项列表;
 */
public class ListServiceActivity extends BaseWithCityActivity implements HttpListener {

	/**
	 * pageType value that selects client-configuration mode; any other value, including the
	 * default 0, selects division mode.
	 */
	private static final int PAGE_TYPE_CLIENT = 1;
	private Button mBackBtn;
	private TextView mTitle;
	private TextView mCity;
	private String mCatalogCode;
	private TextView mTips;
	private ListView mListView;
	private MyAdapter mMyAdapter;
	/**
	 * Backing list shared by the adapter and the click handler. It is cleared and refilled in
	 * place, so the adapter keeps the same reference.
	 */
	private ArrayList<ServiceItemSimple> mDepartMentsList = new ArrayList<ServiceItemSimple>();
	private TourismView mTourismView;

	private int mPageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_list_service);
		mCity = (TextView) findViewById(R.id.city);
		mCity.setVisibility(View.VISIBLE);
		mTips = (TextView) findViewById(R.id.tips);
		mTips.setText(R.string.affairs_tip);
		mTitle = (TextView) findViewById(R.id.title_text);
		mCatalogCode = getIntent().getStringExtra("catalogCode");
		String title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		mBackBtn = (Button) findViewById(R.id.btnBack);
		mBackBtn.setBackgroundResource(R.drawable.login_title_icon);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListServiceActivity.this.finish();
			}
		});

		addListView();

		mTourismView = (TourismView) findViewById(R.id.tourismView);
		mPageType =  getIntent().getIntExtra("pageType", 0);
		
		
		
		if(mPageType == PAGE_TYPE_CLIENT) {
			mCity.setVisibility(View.GONE);
			Http.getInstance(this, this).doGetListClientConfig("加载中", "");
		}else{
			mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8.0F));
			// mCurrDivision is inherited. refCity assigns it and the label only when the division
			// is non-null.
			refCity(mCurrDivision);
			mCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ListServiceActivity.this, DivisionSetActivity.class);
					// The picker is started without asking for a result. onResume picks up the new
					// choice by comparing Constant.mCurrDivision with mCurrDivision.
					ListServiceActivity.this.startActivity(intent);
				}
			});
		}

	}
	private void addListView(){
		
		mListView = (ListView) findViewById(R.id.listView);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				mTourismView.toDetail(mDepartMentsList.get(position));
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mPageType != PAGE_TYPE_CLIENT){
			
			// A refetch happens when the division codes differ or nothing is loaded yet. An empty
			// reply is therefore requested again on every resume.
			if(!Constant.mCurrDivision.getDivisionCode().equals(mCurrDivision.getDivisionCode())
					|| mDepartMentsList == null || mDepartMentsList.size() == 0 ){
				// refCity runs before the request, so the label and mCurrDivision already match
				// the division being fetched.
				refCity(Constant.mCurrDivision);
				Http.getInstance(this, this)
				.doGetServiceItemListByCatalog(
						"加载中",
						Constant.mCurrDivision != null ? Constant.mCurrDivision.getDivisionCode() : "440000",
						mCatalogCode);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void refCity(Division division) {
		if(division != null){
			mCurrDivision = division;
			mCity.setText(division.getDivisionName());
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
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated without a parent and reused through convertView. The icon,
				// background and text are all set below, so a reused row shows nothing from its
				// old item.
				convertView = mInflater.inflate(R.layout.item_service_text, null);
			}
			ServiceItemSimple so = mDepartMentsList.get(position);


			// 显示ICON
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// The icon shows only when ifClientSubmit is exactly "1"; INVISIBLE rather than GONE
			// keeps the text aligned. A null value from getIfClientSubmit would throw here.
			if (so.getIfClientSubmit().equals("1")) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

			// Backgrounds alternate: even positions 0, 2, 4 get list_bg_2 and odd positions get
			// list_bg_1.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.list_bg_2);
			} else {
				convertView.setBackgroundResource(R.color.list_bg_1);
			}

			TextView department = (TextView) convertView.findViewById(R.id.text);
			department.setText(so.getName());

			return convertView;
		}
	}
	@Override
	public void onHttpError(HttpStatus mHs) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (mStatus.isSuccess()) {
			if (parent != null) {

				// Only List replies are handled, and their elements are taken to be
				// ServiceItemSimple.
				if (parent instanceof List) {
					List<ServiceItemSimple> list = (List<ServiceItemSimple>) parent;
					mDepartMentsList.clear();
					for (int i = 0; i < list.size(); i++) {
						mDepartMentsList.add(list.get(i));
					}
					mMyAdapter.notifyDataSetChanged();
					// An empty reply still clears the old rows before the toast saying the current
					// area has no items.
					if (list.size() <= 0) {
						MyToast.showToastInCenter(this, "当前地区没找到服务事项!");
					}
				}
			}

		}
	}
	@Override
	public void onFail(HttpStatus mHs) {

	}
}
