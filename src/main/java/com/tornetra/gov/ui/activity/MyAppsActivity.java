/*
 * Lists mobile applications page by page. reqData asks the server through Http for 20 items per
 * page, and onSuccess appends each newer page to mDataList and refreshes MyAdapter. Each pull on
 * the list loads the next page until the last one is reached. Every Http callback posts message 1
 * to handler, which ends the pull-to-refresh animation whatever the outcome. Tapping a row opens
 * AppDetailActivity with that application's app_id.
 */
package com.tornetra.gov.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.bean.PageApplications;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.loader.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动应用
 */
public class MyAppsActivity extends BaseActivity implements HttpListener {
	private TitleLayout mTitleView;
	private PullToRefreshListView mListView;
	private MyAdapter mMyAdapter;
	/**
	 * Backing list shared by the adapter and the click handler; pages are only appended to it,
	 * never cleared.
	 */
	private List<Applications> mDataList = new ArrayList<Applications>();
	/**
	 * Last page accepted; it is null until the first page arrives, and its index drives the next
	 * request.
	 */
	private PageApplications mPage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_search_item_result);
		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setText("移动应用");
		mTitleView.setBackBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyAppsActivity.this.finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyAppsActivity.this, AppDetailActivity.class);
				// The position is shifted by one to index mDataList, so a tap at position 1 reads
				// element 0.
				intent.putExtra("app_id", mDataList.get(position-1).getApp_id());
				startActivity(intent);
			}

		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Before any page has loaded, mPage is null and a request goes out; once
						// the last page is in, the spinner is stopped and a toast shown instead.
						if (mPage != null && !mPage.isHasNext()) {
							handler.sendEmptyMessage(1);
							MyToast.showToastInCenter(MyAppsActivity.this,
									"已经是最后一页了！");
						} else {
							reqData();
						}
					}

				});
		reqData();
	}

	/**
	 * Page numbers are sent as strings: the first call asks for page "1", and after page 2 is
	 * stored the next call asks for "3"; the page size is always "20".
	 */
	private void reqData() {
		if (mPage == null) {
			Http.getInstance(this, this).doGetPageApplications("加载中..", "1",
					"Android", "1", "20");
		} else {
			Http.getInstance(this, this).doGetPageApplications("加载中..", "1",
					"Android", "" + (mPage.getIndex() + 1), "20");
		}
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Stops the refresh spinner before the result is examined, so it also ends when the status
		// is not a success.
		handler.sendEmptyMessage(1);
		if (mStatus.isSuccess()) {

			if (parent instanceof PageApplications) {
				PageApplications page = (PageApplications) parent;

				// Only a page with a higher index than the stored one is appended, so a repeated
				// or stale reply is not added twice; with page 2 stored, a second page-2 reply is
				// dropped.
				if (mPage == null || mPage.getIndex() < page.getIndex()) {
					mPage = page;
					mDataList.addAll(page.getItems());
					mMyAdapter.notifyDataSetChanged();
				}
				
				// Runs after every successful page reply, so an empty first page leads to the
				// toast.
				if(mDataList == null || mDataList.size() <= 0){
					MyToast.showToastInCenter(this, "没有找到相关应用!");
				}
			}
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
		handler.sendEmptyMessage(1);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only code acted on.
			switch (msg.what) {
			case 1:
				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public MyAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public Applications getItem(int position) {
			// Positions past the end of the list yield null.
			return mDataList != null && position < mDataList.size() ? mDataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Applications itemData = getItem(position);
			if (itemData != null) {
				// Rows are inflated once and then reused through the ViewHolder kept in the view's
				// tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_hdjl, null);
					holder = new ViewHolder();
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.titleImage);
					holder.mText1 = (TextView) convertView
							.findViewById(R.id.contactname);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The icon is loaded into the row's image view by the shared ImageLoader.
				ImageLoader.getInstance(MyAppsActivity.this).DisplayImage(
						itemData.getApp_ico(), holder.mImage);
				holder.mText1.setText(itemData.getApp_name());
				return convertView;
			}
			return null;
		}
	}

	static class ViewHolder {
		ImageView mImage;
		TextView mText1;
	}
}
