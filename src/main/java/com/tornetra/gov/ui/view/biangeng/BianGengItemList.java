/*
 * Shows a list of ItemBean entries by name and marks one of them as the current choice with an
 * icon. It must be inflated from a layout that holds a ListView with id listView, because
 * onFinishInflate builds the adapter that setData later refreshes. A tap makes that row the
 * current choice, redraws the rows so only that row shows the icon, and passes the position to the
 * listener set through setListener.
 */
package com.tornetra.gov.ui.view.biangeng;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BianGengItemList extends LinearLayout{
	private LayoutInflater mInflater;

	private List<ItemBean> mListBean = new ArrayList<ItemBean>();
	private ListView mListView;
	private MyAdapter mMyAdapter;
	/**
	 * Index into mListBean of the row that shows the icon; setData resets it to 0 and each tap
	 * sets it.
	 */
	private int mCurrItem;
	private OnItemSelectListener mListener;
	
	public BianGengItemList(Context context) {
		super(context);
	}

	public BianGengItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<ItemBean> list) {
		
		// A new list starts with its first row marked, so a choice from an earlier list does not
		// carry over to a different row.
		mCurrItem = 0;
		mListBean = list;
		// mMyAdapter exists only after onFinishInflate, so setData must be called after inflation.
		mMyAdapter.notifyDataSetChanged();
	}
	public void setListener(OnItemSelectListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		mInflater = LayoutInflater.from(getContext());

		mListView = (ListView) findViewById(R.id.listView);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		// A transparent selector, no fade edges and no scrollbar leave the icon as the only sign
		// of the chosen row.
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrItem = position;
				mMyAdapter.notifyDataSetChanged();
				mListener.onItemSelect(position);
	    	}
		});
	}

	class MyAdapter extends BaseAdapter {
		SimpleDateFormat mDateFormat;

		public int getCount() {
			return mListBean.size();
		}
		public Object getItem(int position) {
			return mListBean.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemBean bgb = mListBean.get(position);

			// Row views are recycled, so each call sets the icon and star visibility again;
			// otherwise a reused view would keep another row's state.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_biangeng_info, null);
			}

			ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
			TextView department = (TextView)convertView.findViewById(R.id.text);
			department.setText(bgb.getName());
			if (mCurrItem == position) {
				icon.setVisibility(View.VISIBLE);
			}
			else {
				icon.setVisibility(View.INVISIBLE);
			}
			
			TextView star = (TextView)convertView.findViewById(R.id.star);
			
			// getNeed() is compared with "1" and must not be null.
			if(bgb.getNeed().equals("1"))
			{
				star.setVisibility(View.VISIBLE);
			}
			else
			{
				star.setVisibility(View.GONE);
			}
			star.setVisibility(View.GONE);
			
			return convertView;
		}
	}
}
