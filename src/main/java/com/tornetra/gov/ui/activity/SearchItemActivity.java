/*
 * Lets the user search service items by keyword within the current division and open one for
 * details. A search starts from the search button, the keyboard send or enter key, or a division
 * change seen in onResume. search records the keyword in the history layout, clears the shown list
 * and sends the request. onSuccess then refills mDepartMentsList and posts message 1 so mHandler
 * refreshes the adapter. The adapter and the item click listener both read mDepartMentsList, so a
 * list position indexes it directly.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.ui.view.searchHistory.OnHistoryKeyListener;
import com.tornetra.gov.ui.view.searchHistory.SearchHistoryLayout;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchItemActivity extends BaseWithCityActivity implements
		OnClickListener, HttpListener, OnHistoryKeyListener {

	private SearchHistoryLayout mHistoryLayout;
	private TitleLayout mTitleView;
	private EditText mInputView;
	private Button mSearchBtn;
	private TextView mTips;
	private Button mClearButton;

	private TextView mCity;

	private ListView mListView;
	/**
	 * Replaced as a whole on every search and on every successful reply.
	 */
	private ArrayList<ServiceItemSimple> mDepartMentsList = new ArrayList<ServiceItemSimple>();

	private MyAdapter mMyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_search_item);

		// 标题栏
		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText("事项搜索");
		mTitleView.setBackBtn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCity = mTitleView.mBtnCity;

		// 搜索提示
		mTips = (TextView) findViewById(R.id.tips);
		mTips.setText(R.string.affairs_tip);
		mTips.setVisibility(View.GONE);

		// 搜索按钮
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		// 输入框
		mInputView = (EditText) findViewById(R.id.search_edit);
		mInputView.setHint("请输入搜索关键字！");
		mInputView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Both the IME send action and a hardware enter key start a search. event is null
				// for plain IME actions, so it is checked before its key code is read.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		mInputView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field reopens the saved keywords, but only when at least one exists.
				if (mHistoryLayout.isHasHistory())
					mHistoryLayout.showLayout();
			}
		});

		mClearButton = (Button) findViewById(R.id.clearInput);
		mClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputView.setText("");
			}
		});

		mHistoryLayout = (SearchHistoryLayout) findViewById(R.id.search_history);
		mHistoryLayout.setListener(this);

		mListView = (ListView) findViewById(R.id.listView);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setVerticalFadingEdgeEnabled(false);// 取消上下拉黑色阴影
		mListView.setVerticalScrollBarEnabled(false);// 没有上下的滚动条
		mListView.setFooterDividersEnabled(false); // 去除底部分割线
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServiceItemSimple si = mDepartMentsList.get(position);
				toDetail(si);
			}
		});

		// From here on mCity is the view with id city. Its click opens DivisionSetActivity, and
		// onResume picks up the chosen division on return.
		mCity = (TextView) findViewById(R.id.city);
		mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8));
		refCity(mCurrDivision);
		mCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchItemActivity.this,
						DivisionSetActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * A null division leaves both the stored division and the label unchanged.
	 */
	private void refCity(Division division) {
		if (division != null) {
			mCurrDivision = division;
			mCity.setText(division.getDivisionName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 地区变更后重新搜索
		if (!Constant.mCurrDivision.getDivisionCode().equals(
				mCurrDivision.getDivisionCode())) {
			// Only a changed division code triggers a new search, so returning with the same
			// division keeps the current results. An empty keyword just shows the prompt toast.
			refCity(Constant.mCurrDivision);
			search();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void search() {

		// The history is hidden first, even when the input is then rejected.
		mHistoryLayout.setVisibility(View.GONE);
		if (mInputView.getText() == null
				|| mInputView.getText().toString().equals("")) {
			MyToast.showToast(this, "请输入搜索关键字！");
			return;
		}
		mHistoryLayout.insertKey(mInputView.getText().toString());
		// Clearing and notifying before the request removes the old results at once, so items from
		// an earlier keyword or division are not shown while the new query runs.
		mDepartMentsList.clear();
		mMyAdapter.notifyDataSetChanged();
		// Sends the loading text, the current division code and the raw keyword. The reply comes
		// back through this activity's HttpListener methods.
		Http
				.getInstance(this, this)
				.doGetServiceItemListByKeyword("加载中..",
						mCurrDivision.getDivisionCode(),
						mInputView.getText().toString());
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Unsuccessful replies and payloads that are not a List change nothing, so the list stays
		// empty after search cleared it.
		if (mStatus.isSuccess()) {
			if (parent != null && parent instanceof List<?>) {
				List<ServiceItemSimple> list = (List<ServiceItemSimple>) parent;
				mDepartMentsList.clear();
				for (int i = 0; i < list.size(); i++) {
					mDepartMentsList.add(list.get(i));
				}

				// The tip appears only above a non-empty result; an empty result shows a centered
				// toast instead.
				if (mDepartMentsList.size() > 0) {
					mTips.setVisibility(View.VISIBLE);
				} else {
					MyToast.showToastInCenter(this, "没有搜索到相关事项！");
					mTips.setVisibility(View.GONE);
				}

				// The adapter refresh is posted through mHandler instead of being called directly.
				mHandler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			search();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, so each field below is set on every call
			// to overwrite the previous item's values.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_text, null);
			}

			ServiceItemSimple si = mDepartMentsList.get(position);

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// Items whose client-submit flag is "1" show the icon. Others use INVISIBLE instead of
			// GONE, so the icon's space is kept.
			if (si.getIfClientSubmit().equals("1")) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

			// Even positions such as 0 and 2 get list_bg_2, and odd ones get list_bg_1.
			if(position % 2 == 0) {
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

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mMyAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private String mName;

	/**
	 * Passes the service code and the organization name, which is null when the item has none, to
	 * RequestUtil to open the detail page.
	 */
	public void toDetail(ServiceItemSimple si) {
		if (si.getAdmin_org_name() != null) {
			mName = si.getAdmin_org_name();
		} else {
			mName = null;
		}
		RequestUtil ru = new RequestUtil(this);
		ru.toItemDetail(si.getService_code(), mName);
	}

	@Override
	public void onKeyListGone() {
		mHistoryLayout.setVisibility(View.GONE);
	}

	/**
	 * Choosing a history entry only fills the input and hides the list; the user still starts the
	 * search.
	 */
	@Override
	public void setSearchKey(String key) {
		mInputView.setText(key);
		mHistoryLayout.setVisibility(View.GONE);
	}
}
