/*
 * Shows the service organizations of the current division as a list and opens MatterListActivity
 * for the tapped one. onFinishInflate takes the division from Constant.mCurrDivision, or creates
 * the default and publishes it there, and then wires the list, but it sends no request. The
 * request is sent only from onResume, which is not a View callback, so the owner must call it.
 * Replies reach onSuccess, which refills mDepartMentsList and refreshes the adapter, while onFail
 * and onHttpError empty it. That one list is the state shared by the callbacks, the adapter rows
 * and the click handler.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.BaseWithCityActivity;
import com.tornetra.gov.ui.activity.MatterListActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 主管部门
 * 
 */
public class Tab2View extends FrameLayout implements HttpListener,
		View.OnClickListener {

	private ListView mListView;
	private MyAdapter mMyAdapter;

	/**
	 * Static, so every Tab2View instance shares it; it holds the division last requested, and
	 * onResume compares it with the global one.
	 */
	private static Division mCurrDivision;
	private LayoutInflater mInflater;
	/**
	 * Only cleared and refilled, never replaced, so the adapter and the click handler always read
	 * the same object.
	 */
	private ArrayList<ServiceOrg> mDepartMentsList = new ArrayList<ServiceOrg>();

	public Tab2View(Context context) {
		super(context);
	}

	public Tab2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		mInflater = LayoutInflater.from(getContext());

		// When no division has been chosen yet, the default is also stored globally so that
		// onResume has a division to compare with.
		if (Constant.mCurrDivision != null) {
			mCurrDivision = Constant.mCurrDivision;
		} else {
			mCurrDivision = BaseWithCityActivity.createDivisionGD();
			Constant.mCurrDivision = mCurrDivision;
		}
		refCity(mCurrDivision);

		addListView();

	}

	/** 创建listview,显示主管部门列表 */
	private void addListView() {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getContext(), MatterListActivity.class);
				// The position indexes mDepartMentsList directly; no header views are added, so
				// list positions and indexes match.
				intent.putExtra("ServiceOrg",
						mDepartMentsList.get(position));
				intent.putExtra("isReqAll", true);
				getContext().startActivity(intent);

			}
		});

	}

	public void onResume() {
		// Reloads when the global division changed or nothing is loaded. For example, a switch
		// from code A to code B elsewhere sends a request for B, while a repeat with B and a
		// filled list sends nothing.
		if (!Constant.mCurrDivision.getDivisionCode().equals(
				mCurrDivision.getDivisionCode())
				|| mDepartMentsList == null || mDepartMentsList.size() == 0) {
			// The division is recorded before the reply arrives, so after a failed or empty load
			// the next onResume asks again.
			refCity(Constant.mCurrDivision);

			Http.getInstance(getContext(), this).doGetServiceOrgList("加载中..",
					Constant.mCurrDivision.getDivisionCode(), "");
		}

	}

	public void onPause() {

	}

	private void refCity(Division d) {
		// A null argument keeps the previous division.
		if (d != null) {
			mCurrDivision = d;
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * A failed request leaves the list empty, so the previous division's orgs are not shown under
	 * the new one and the next onResume asks again.
	 */
	@Override
	public void onHttpError(HttpStatus mHs) {
		mDepartMentsList.clear();
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// An unsuccessful status or a non-list payload leaves the current rows untouched.
		if (mStatus.isSuccess() && parent != null
				&& parent instanceof List<?>) {
			List<ServiceOrg> list = (List<ServiceOrg>) parent;
			// The list is replaced rather than appended to, so orgs of the previous division
			// disappear; an empty reply clears the list and shows a toast.
			mDepartMentsList.clear();
			for (int i = 0; i < list.size(); i++) {
				mDepartMentsList.add(list.get(i));
			}

			if (list.size() <= 0) {
				MyToast.showToastInCenter(getContext(), "当前地区没找到主管部门!");
			}
			mMyAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFail(HttpStatus mHs) {
		onHttpError(mHs);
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_text, null);
			}

			// Even positions (0, 2, …) get list_bg_2 and odd ones list_bg_1; the colour is set on
			// every call because recycled rows keep their old colour.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.list_bg_2);
			} else {
				convertView.setBackgroundResource(R.color.list_bg_1);
			}

			ServiceOrg so = mDepartMentsList.get(position);

			TextView department = (TextView) convertView
					.findViewById(R.id.text);
			department.setText(so.getName());

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// Only values starting with "http" (which covers https) go to ImageLoader; null or
			// other values get the default icon, which also resets a recycled row.
			if (so.getIco_url() != null && so.getIco_url().startsWith("http")) {
				ImageLoader.getInstance(getContext()).DisplayImage(
						so.getIco_url(), icon);
			} else {
				icon.setImageResource(R.drawable.service_icon_def);
			}

			return convertView;
		}

	}

}
