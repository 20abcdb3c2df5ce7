/*
 * Lists the logged-in user's applications page by page. Depending on the "type" extra, a tapped
 * row opens either the application's details or its comment page. reqData requests the next page,
 * with status "all" for TYPE_RESULT or "end" for TYPE_COMMENT. onSuccess appends each newer Page2
 * to mDataList, and opens QueryProDetailActivity when an ItemInfo arrives. Pull-to-refresh loads
 * further pages until mPage has no next one. Every reply ends the refresh indicator: onSuccess and
 * onHttpError post message 1 to handler, while onFail ends it directly and, on an expired login,
 * logs out and returns to the matching entry screen.
 */
package com.tornetra.gov.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.ItemInfo;
import com.tornetra.gov.net.bean.ItemResult;
import com.tornetra.gov.net.bean.Page2;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchItemResultActivity extends BaseActivity implements
		HttpListener {

	/**
	 * Values for the "type" extra. Any other value leaves the title unset and makes reqData send
	 * no request.
	 */
	public static final int TYPE_RESULT = 1;
	public static final int TYPE_COMMENT = 2;
	private TitleLayout mTitleView;
	private PullToRefreshListView mListView;
	private int mType;

	/**
	 * The last page accepted from the server. It is null until the first reply, which makes
	 * reqData ask for page 1.
	 */
	private Page2 mPage;
	private MyAdapter mMyAdapter;
	private List<ItemResult> mDataList = new ArrayList<ItemResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_search_item_result);

		mType = getIntent().getIntExtra("type", TYPE_RESULT);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mType == TYPE_RESULT)
			mTitleView.setText("办件查询");
		else if (mType == TYPE_COMMENT)
			mTitleView.setText("服务评议");

		// 列表
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带下拉刷新头部，数据下标需减一
				if (mDataList == null || mDataList.size() <= position - 1)
					return;
				String unitName = mDataList.get(position - 1).getUNIT_NAME();
				// Items of one named unit are refused with a toast, and so are items with no unit
				// name.
				if (unitName != null && !unitName.equals("省经信委")) {
					// For TYPE_RESULT, the item's details are requested by control sequence, and
					// the reply reaches onSuccess as an ItemInfo.
					if (mType == TYPE_RESULT)
						Http.getInstance(SearchItemResultActivity.this,
								SearchItemResultActivity.this).doShowItemInfo(
								"查询中...",
								mDataList.get(position - 1).getCONTROL_SEQ());
					else if (mType == TYPE_COMMENT) {
						Intent intent = new Intent(
								SearchItemResultActivity.this,
								CommentWebActivity.class);
						// Commenting passes the user's name along, so without user info the login
						// page opens instead.
						if (UserManager.getInstance().mUser == null
								|| UserManager.getInstance().mUser.getUserInfo() == null) {
							intent = new Intent(SearchItemResultActivity.this,
									LoginWebActivity.class);
							startActivity(intent);
						} else {
							intent.putExtra("name", UserManager.getInstance().mUser.getUserInfo().getName());
							intent.putExtra("code", mDataList.get(position - 1).getCONTROL_SEQ());
							startActivity(intent);
						}
						
					}
				} else {
					MyToast.showToast(SearchItemResultActivity.this, "暂时无法查看经信委事项！");
				}
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null mPage means nothing has loaded yet, so a request is made. When the last
				// page has no successor, the refresh is only ended and a toast shown.
				if (mPage != null && !mPage.isHasNext()) {
					handler.sendEmptyMessage(1);
					MyToast
							.showToastInCenter(SearchItemResultActivity.this,
									"已经是最后一页了！");
				} else {
					reqData();
				}
			}
		});

		reqData();
	}

	private void reqData() {
		// Every page load checks for user info. Without it the activity opens login and closes
		// itself.
		if (UserManager.getInstance().mUser == null
				|| UserManager.getInstance().mUser.getUserInfo() == null) {
			Intent intent = new Intent(SearchItemResultActivity.this,
					LoginWebActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// The first request asks for "1"; after page 3 has been accepted, the next asks for "4".
		// The page size is fixed at "20".
		String pageIndex = "1";
		if (mPage != null) {
			pageIndex = "" + (mPage.getIndex() + 1);
		}

		if (mType == TYPE_RESULT) {
			Http.getInstance(this, this).searchItemResult(
					"加载中...",
					UserManager.getInstance().mUser.getUserInfo().getU_name(),
					"all", pageIndex, "20");
		} else if (mType == TYPE_COMMENT) {
			Http.getInstance(this, this).searchItemResult(
					"加载中...",
					UserManager.getInstance().mUser.getUserInfo().getU_name(),
					"end", pageIndex, "20");
		}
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
	public void onHttpError(HttpStatus mHs) {
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		handler.sendEmptyMessage(1);
		if (mStatus.isSuccess()) {
			if (mStatus.isSuccess()) {
				if (parent instanceof Page2) {
					Page2 page = (Page2) parent;
					// A page is appended only when its index is higher than the last accepted one.
					// A repeated or late reply for page 2, after page 2 is shown, therefore adds
					// no duplicates.
					if (mPage == null || (mPage.getIndex() < page.getIndex())) {
						mPage = page;
						mDataList.addAll(page.getItems());
						mMyAdapter.notifyDataSetChanged();

					}

					// The wording depends on mType: any value other than TYPE_RESULT gets the
					// comment text.
					if (mDataList == null || mDataList.size() <= 0) {
						if (mType == TYPE_RESULT) {
							MyToast.showToastInCenter(this, "您当前还没有申办任何事项！");
						} else {
							MyToast.showToastInCenter(this, "您当前没有可评议的已办结事项！");
						}
					}
				} else if (parent instanceof ItemInfo) {
					ItemInfo itemInfo = (ItemInfo) parent;
					Intent intent = new Intent(this, QueryProDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("iteminfo", itemInfo);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}

		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
		mListView.onRefreshComplete();
		// error_code is a string, so the LoginExpired value is turned into decimal text before the
		// comparison. Other failures only end the refresh.
		if (mHs.error_code.equals(""
				+ HttpStatus.ERROR_CODE.LoginExpired.getValue())) {
			UserManager.getInstance().loginOut();
			if (mType == TYPE_RESULT) {
				Intent intent = new Intent(SearchItemResultActivity.this,
						QueryProActivity.class);
				startActivity(intent);
				finish();
			} else if (mType == TYPE_COMMENT) {
				Intent intent = new Intent(SearchItemResultActivity.this,
						CommentActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public ItemResult getItem(int position) {
			// Positions at or past the end of mDataList yield null.
			return mDataList != null && position < mDataList.size() ? mDataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ItemResult itemData = getItem(position);
			if (itemData != null) {
				ViewHolder holder = null;
				// New rows store their four text views in a ViewHolder tag, so recycled rows skip
				// findViewById. Every field is then rewritten for the current item.
				if (convertView == null) {
					view = mInflater.inflate(R.layout.item_result_list_item,
							null);
					holder = new ViewHolder();
					holder.mText1 = (TextView) view.findViewById(R.id.text1);
					holder.mText2 = (TextView) view.findViewById(R.id.text2);
					holder.mText3 = (TextView) view.findViewById(R.id.text3);
					holder.mText4 = (TextView) view.findViewById(R.id.text4);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				holder.mText1.setText(itemData.getAPPROVE_ITEM_NAME());
				holder.mText2.setText("流水号:" + itemData.getCONTROL_SEQ());
				holder.mText3.setText("状态:" + itemData.getNOW_STATE());
				// A missing or empty begin date still shows the label, with nothing after it.
				if (itemData.getBEGIN_DATE() != null
						&& !itemData.getBEGIN_DATE().equals("")) {
					holder.mText4.setText("申办日期:" + itemData.getBEGIN_DATE());
				} else {
					holder.mText4.setText("申办日期:");
				}

				if (position % 2 == 0) {
					view.setBackgroundResource(R.color.list_bg_2);
				} else {
					view.setBackgroundResource(R.color.list_bg_1);
				}// 设置每个item的背景颜色

			}
			return view;
		}
	}

	static class ViewHolder {
		TextView mText1;
		TextView mText2;
		TextView mText3;
		TextView mText4;
	}
	/**
	 * Message 1 ends the pull-to-refresh animation.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.onRefreshComplete();
				break;
			}
		}
	};
}
