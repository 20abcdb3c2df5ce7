/*
 * Panel listing the service items of one service organization, with a back button that hides the
 * panel. After inflation the caller passes an org to setData, which sets the title, clears the
 * list and asks Http for either all items or the client-configured ones. The reply reaches
 * onSuccess, which copies it into mDepartMentsList and posts message 1 to mHandler, so the adapter
 * refresh runs on the handler's thread. Tapping a row passes the item's service code and name to
 * RequestUtil.toItemDetail. Errors and failures leave the list as setData cleared it.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 办事大厅界面::按主管部门查看该部门下的服务事项
 * 
 */
public class TourismView extends LinearLayout implements View.OnClickListener,
		HttpListener {
	private TextView mTitle;
	private Button mBackBtn;
	private TextView mTips;

	private ListView mListView;
	private MyAdapter mMyAdapter;

	private LayoutInflater mInflater;
	private ArrayList<ServiceItemSimple> mDepartMentsList = new ArrayList<ServiceItemSimple>();

	/**
	 * new Handler() binds to the Looper of the thread that creates this view; only what == 1
	 * triggers a refresh, and other messages are ignored.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mMyAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	};

	public TourismView(Context context) {
		super(context);

	}

	public TourismView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		mInflater = LayoutInflater.from(getContext());

		addTitle();

		addListView();

	}

	public boolean mReqAll;
	/**
	 * Holds the org name shown in the title; toDetail overwrites it with the tapped item's admin
	 * org name when that is present.
	 */
	private String mName;

	/** 初始化标题：点击标题的返回按钮时，本列表界面消失 */
	private void addTitle() {
		mTitle = (TextView) findViewById(R.id.back);
		// The 20 dp gap between the title text and its compound drawable is converted to pixels
		// for the screen density.
		mTitle.setCompoundDrawablePadding(DrawUtils.dip2px(20f));

		mBackBtn = (Button) findViewById(R.id.btnBack);
		mBackBtn.setOnClickListener(this);

		mTips = (TextView) findViewById(R.id.tips);
		mTips.setText(R.string.affairs_tip);
	}

	/** 创建listview,显示服务事项列表 */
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
				ServiceItemSimple si = mDepartMentsList.get(position);
				toDetail(si);
			}
		});

	}

	/***
	 * 初始化部门的服务事项列表
	 * 
	 * @param so
	 *            主管部门
	 * @param isReqAll
	 *            true 时请求全部服务事项,否则请求客户端配置的事项
	 */
	public void setData(ServiceOrg so, boolean isReqAll) {
		// Must be called after onFinishInflate, because mTitle and mMyAdapter are set there.
		mName = so.getName();

		mTitle.setText(mName);
		// Clearing before the request makes the previous org's items vanish at once; if the
		// request fails, the list stays empty.
		mDepartMentsList.clear();
		mMyAdapter.notifyDataSetChanged();
		if (isReqAll) {
			Http.getInstance(getContext(), this).doGetServiceItemList("加载中..",
					so.getOrgCode());
		} else {
			Http.getInstance(getContext(), this).doGetListClientConfig("加载中",
					so.getOrgCode());
		}
	}

	@Override
	public void onHttpError(HttpStatus mHs) {

	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (mStatus.isSuccess() && parent != null
				&& parent instanceof List<?>) {

			List<ServiceItemSimple> list = (List<ServiceItemSimple>) parent;
			// The old rows are replaced rather than appended to; an empty reply yields an empty
			// list, a refresh and a toast.
			mDepartMentsList.clear();
			for (int i = 0; i < list.size(); i++) {
				mDepartMentsList.add(list.get(i));
			}

			// The refresh is queued and runs after this callback returns, while the toast below is
			// shown immediately.
			mHandler.sendEmptyMessage(1);
			if (list.size() <= 0) {
				MyToast.showToastInCenter(getContext(),
						"当前部门没找到可办服务事项!");
			}
		}

	}

	@Override
	public void onFail(HttpStatus mHs) {

	}

	/**
	 * 事项详情
	 */
	public void toDetail(ServiceItemSimple si) {
		// A null admin org name keeps the current mName.
		if (si.getAdmin_org_name() != null) {
			mName = si.getAdmin_org_name();
		}
		RequestUtil ru = new RequestUtil(getContext());
		ru.toItemDetail(si.getService_code(), si.getName());
	}

	/***
	 * 响应组件上按钮的点击事件
	 * v == mBackBtn==>本界面消失
	 */
	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			this.setVisibility(GONE);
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
			// Unlike the adapter in Tab2View, each row's id is its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_text, null);
			}

			ServiceItemSimple si = mDepartMentsList.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// The icon is shown only when the value equals "1"; INVISIBLE keeps its space so the
			// text stays aligned, and setting it on every call resets recycled rows.
			if (si.getIfClientSubmit().equals("1")) {
				icon.setVisibility(VISIBLE);
			} else {
				icon.setVisibility(INVISIBLE);
			}

			// Even positions get list_bg_2 and odd ones list_bg_1, the same scheme as the
			// department list.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.list_bg_2);
			} else {
				convertView.setBackgroundResource(R.color.list_bg_1);
			}

			TextView department = (TextView) convertView
					.findViewById(R.id.text);
			department.setText(si.getName());

			return convertView;
		}

	}

}
