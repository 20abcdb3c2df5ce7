/*
 * Loads the client config item list and shows it as a two-level list. onSuccess creates one folder
 * row per distinct department name in mListBean and keeps every item row in mListBeanAll. The
 * adapter draws only mListBean. Tapping a folder flips its open flag, and handleListData inserts
 * that folder's items right after it or removes them. Tapping an item opens its detail by service
 * code.
 */
package com.tornetra.gov.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.HandleBean;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通服务: the items that can be handled in the app (client config list), grouped under their
 * departments. A department row opens and closes; an item row opens the item.
 */
public class AliveListActivity extends BaseActivity implements HttpListener {
	/**
	 * Every item row from the last reply, in reply order. Items are shown only when handleListData
	 * copies them under an open folder.
	 */
	private ArrayList<HandleBean> mListBeanAll = new ArrayList<HandleBean>();
	/**
	 * Rows on screen: every folder, plus the items of open folders placed directly below their
	 * folder.
	 */
	private ArrayList<HandleBean> mListBean = new ArrayList<HandleBean>();
	private MyAdapter mMyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list_service);
		((TextView) findViewById(R.id.title_text)).setText("开通服务");
		((TextView) findViewById(R.id.tips)).setText(R.string.affairs_tip);
		Button back = (Button) findViewById(R.id.btnBack);
		back.setBackgroundResource(R.drawable.login_title_icon);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMyAdapter = new MyAdapter();
		((ListView) findViewById(R.id.listView)).setAdapter(mMyAdapter);
		// The empty orgCode is still sent, because Call.put drops only null. This activity
		// receives the answer.
		Http.getInstance(this, this).doGetListClientConfig("加载中..", "");
	}

	/**
	 * Called after the folder's flag was flipped, so mIsOpen already holds the new state. It works
	 * from the folder's current row position.
	 */
	private void handleListData(HandleBean org) {
		int index = mListBean.indexOf(org);
		for (HandleBean bean : mListBeanAll) {
			if (bean.mType == HandleBean.TYPE_ITEM && bean.mCode.equals(org.mCode)) {
				if (org.mIsOpen) {
					// The pre-increment puts each matched item one row below the previous one and
					// keeps reply order. A folder at row 2 with three items gets them at rows 3, 4
					// and 5.
					mListBean.add(++index, bean);
				} else {
					// Removes the same item objects that opening inserted.
					mListBean.remove(bean);
				}
			}
		}
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Both lists are rebuilt from scratch, so a later reply replaces the earlier rows
		// entirely.
		if (mStatus.isSuccess() && parent instanceof List) {
			mListBeanAll.clear();
			mListBean.clear();
			for (ServiceItemSimple si : (List<ServiceItemSimple>) parent) {
				// Items without a department name are grouped under a folder with an empty name.
				String org = si.getAdmin_org_name() == null ? "" : si.getAdmin_org_name();
				HandleBean folder = null;
				// At this point mListBean holds only folders, so this finds the department's
				// folder if an earlier item created it.
				for (HandleBean bean : mListBean) {
					if (bean.mCode.equals(org)) {
						folder = bean;
					}
				}
				// The first item of a department creates its folder, so folders appear in order of
				// their first item.
				if (folder == null) {
					folder = new HandleBean(HandleBean.TYPE_CATALOG);
					folder.mName = org;
					folder.mCode = org;
					mListBean.add(folder);
				}
				HandleBean item = new HandleBean(HandleBean.TYPE_ITEM);
				item.mServiceItemSimple = si;
				// The item keeps the department name as its code, which is how handleListData
				// matches it to its folder.
				item.mCode = org;
				mListBeanAll.add(item);
			}
			mMyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
	}

	class MyAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HandleBean bean = mListBean.get(position);
			LayoutInflater inflater = LayoutInflater.from(AliveListActivity.this);
			View v;
			// Folder rows show an arrow for their open state and toggle when tapped; item rows
			// show the item name.
			if (bean.mType == HandleBean.TYPE_CATALOG) {
				v = inflater.inflate(R.layout.item_alive_list_org, null);
				((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.ico_folder);
				((TextView) v.findViewById(R.id.text)).setText(bean.mName);
				((ImageView) v.findViewById(R.id.arrow)).setImageResource(bean.mIsOpen ? R.drawable.arrow_down_green : R.drawable.arrow_right_green);
				v.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						bean.mIsOpen = !bean.mIsOpen;
						handleListData(bean);
					}
				});
			} else {
				v = inflater.inflate(R.layout.item_alive_list_item, null);
				((TextView) v.findViewById(R.id.text)).setText(bean.mServiceItemSimple.getName());
				((LinearLayout) v.findViewById(R.id.layout)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the item detail through RequestUtil with the row's service code
						// and name.
						new RequestUtil(AliveListActivity.this).toItemDetail(bean.mServiceItemSimple.getService_code(),
								bean.mServiceItemSimple.getName());
					}
				});
			}
			return v;
		}
	}
}
