/*
 * Shows a scrollable tree of service folders for one organization, where tapping a folder row
 * expands or collapses its service items and tapping an item opens its detail. setData sets the
 * title and asks Http for the organization's folders, and onSuccess later flattens the reply into
 * two lists: mListBeanAll holds every folder and item row, while mListBean holds only the rows now
 * visible. handleListData copies item rows from mListBeanAll into mListBean or removes them, keyed
 * by a shared folder code. The city label and the current Division are kept in a static field
 * seeded from Constant.
 */
package com.tornetra.gov.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.HandleBean;
import com.tornetra.gov.net.bean.ServiceFolder;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.BaseWithCityActivity;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MatterListView extends FrameLayout implements HttpListener,
		View.OnClickListener {

	private TextView mTitle;
	private TextView mTips;
	private ImageView mBackBtn;
	/**
	 * Must be set by the host before the back icon is tapped, since its click handler calls finish
	 * on it.
	 */
	public Activity mActivity;
	private String mName;
	/**
	 * Every folder row (type 1) and item row (type 2) from the last reply, in reply order; rows
	 * are never removed from it, only copied out.
	 */
	private ArrayList<HandleBean> mListBeanAll = new ArrayList<HandleBean>();
	/**
	 * Rows the adapter shows; starts with folders only, and item rows are spliced in after their
	 * folder when it opens.
	 */
	private ArrayList<HandleBean> mListBean = new ArrayList<HandleBean>();

	private MyAdapter mMyAdapter;
	private ListView mListView;
	private LayoutInflater mInflater;
	public boolean mReqAll;
	/**
	 * Static, so it is shared by every instance and outlives any one view.
	 */
	private static Division mCurrDivision;

	private TextView mCity;

	public MatterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatterListView(Context context) {
		super(context);
	}

	/**
	 * Runs after the layout's children exist, so each findViewById here can succeed; mInflater
	 * must be set before the adapter builds any row.
	 */
	public void onFinishInflate() {
		super.onFinishInflate();
		mInflater = LayoutInflater.from(getContext());
		mTitle = (TextView) findViewById(R.id.title_text);
		mTips = (TextView) findViewById(R.id.tips);
		mTips.setText(R.string.affairs_tip);
		mBackBtn = (ImageView) findViewById(R.id.icon);
		mBackBtn.setBackgroundResource(R.drawable.login_title_icon);
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// Reuses the globally chosen division if there is one; otherwise creates the default and
		// stores it back so other screens see the same value.
		if (Constant.mCurrDivision != null) {
			mCurrDivision = Constant.mCurrDivision;
		} else {
			mCurrDivision = BaseWithCityActivity.createDivisionGD();
			Constant.mCurrDivision = mCurrDivision;
		}
		mCity = (TextView) findViewById(R.id.city);
		mCity.setVisibility(View.GONE);
		mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8));
		refCity(mCurrDivision);
		mCity.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listView);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Refreshes the label from the static division; the argument is not read.
	 */
	public void onResume(Division item) {
		refCity(mCurrDivision);
	}

	private void refCity(Division item) {
		if (item != null) {
			mCurrDivision = item;
			mCity.setText(item.getDivisionName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCity) {
			Intent intent = new Intent(getContext(), DivisionSetActivity.class);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Clears the visible rows right away so old folders do not linger while the request runs; the
	 * list is filled again in onSuccess.
	 */
	public void setData(ServiceOrg org, boolean reqAll) {
		mName = org.getName();
		mTitle.setText(mName);
		mListBean.clear();
		mMyAdapter.notifyDataSetChanged();
		Http.getInstance(getContext(), this).doListServiceFolder("加载中..",
				org.getOrgCode());
	}

	class MyAdapter extends BaseAdapter {
		SimpleDateFormat mDateFormat;

		@Override
		public int getCount() {
			return mListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call, picking the layout by mType: type 1 is a folder with
		 * an arrow showing its open state, any other type is a service item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HandleBean bean = mListBean.get(position);
			View v;
			if (bean.mType == 1) {
				v = mInflater.inflate(R.layout.item_alive_list_org, null);
				TextView msgText = (TextView) v.findViewById(R.id.text);
				msgText.setText(bean.mName);
				ImageView msgIcon = (ImageView) v.findViewById(R.id.icon);
				msgIcon.setImageResource(R.drawable.ico_folder);
				LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Flips the folder's own flag first, so handleListData and the next
						// getView see the new state.
						bean.mIsOpen = !bean.mIsOpen;
						handleListData(bean.mIsOpen, bean.mCode);
					}
				});
				ImageView arrowIcon = (ImageView) v.findViewById(R.id.arrow);
				if (bean.mIsOpen) {
					arrowIcon.setImageResource(R.drawable.arrow_down_green);
				} else {
					arrowIcon.setImageResource(R.drawable.arrow_right_green);
				}

			} else {
				v = mInflater.inflate(R.layout.item_alive_list_item, null);
				TextView msgText = (TextView) v.findViewById(R.id.text);
				msgText.setText(bean.mServiceItemSimple.getName());

				LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						RequestUtil ru = new RequestUtil(getContext());
						ru.toItemDetail(bean.mServiceItemSimple.getService_code(),
								bean.mServiceItemSimple.getName());
					}
				});
			}
			return v;
		}
	}

	/**
	 * Folder and item rows share mCode, the folder's position in the reply as a string. Opening
	 * folder "1" sitting at index 2 with three items inserts them at 3, 4 and 5, keeping reply
	 * order, because index moves past each insert. Closing removes every visible type-2 row with
	 * that code.
	 */
	private synchronized void handleListData(boolean isOpen, String name) {
		if (isOpen) {
			int index = 0;
			for (int i = 0; i < mListBean.size(); i++) {
				HandleBean bean = mListBean.get(i);
				if (bean.mType == 1 && bean.mCode.equals(name)) {
					index = i;
					break;
				}
			}
			for (int i = 0; i < mListBeanAll.size(); i++) {
				HandleBean bean = mListBeanAll.get(i);
				if (bean.mType == 2 && bean.mCode.equals(name)) {
					mListBean.add(index + 1, bean);
					index = index + 1;
				}
			}
		} else {
			int size = mListBean.size();
			for (int i = 0; i < size; i++) {
				HandleBean bean = mListBean.get(i);
				if (bean.mType == 2 && bean.mCode.equals(name)) {
					mListBean.remove(i);
					// Steps back after a removal so the row that slid into slot i is checked too;
					// size shrinks to match the list.
					i = i - 1;
					size = size - 1;
				}
			}
		}
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	/**
	 * Runs when the folder request returns; anything that is not a successful, non-null List is
	 * ignored and the lists stay as they were.
	 */
	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (mStatus.isSuccess() && parent != null && parent instanceof List) {
			List<ServiceFolder> list = (List<ServiceFolder>) parent;
			mListBeanAll.clear();
			mListBean.clear();
			if (list.size() <= 0) {
				MyToast.showToastInCenter(getContext(), "当前地区没找到服务事项!");
			} else {
				for (int i = 0; i < list.size(); i++) {
					// The folder's position becomes the code that links it to its item rows.
					String index = i + "";
					ServiceFolder sf = list.get(i);
					HandleBean folderRow = new HandleBean(1);
					folderRow.mName = sf.getName();
					folderRow.mCode = index;
					mListBeanAll.add(folderRow);
					mListBean.add(folderRow);
					List<ServiceItemSimple> ssList = sf.getItems();
					if (ssList != null) {
						for (int j = 0; j < ssList.size(); j++) {
							HandleBean itemRow = new HandleBean(2);
							itemRow.mServiceItemSimple = ssList.get(j);
							itemRow.mCode = index;
							// Item rows go only into the full list, so every folder starts
							// collapsed.
							mListBeanAll.add(itemRow);
						}
					}
				}
				mMyAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
	}
}
