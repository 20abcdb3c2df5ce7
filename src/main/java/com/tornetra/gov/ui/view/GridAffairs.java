/*
 * Shows a three-column grid of catalogue names read from resource arrays chosen by type: 0 picks
 * the personal arrays and any other value picks the company arrays. Names and codes are matched by
 * position, so clicking cell i sends code i and name i to ListServiceActivity. The adapter reads
 * the same name arrays held by the view.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.activity.ListServiceActivity;

/**
 * Grid of theme catalogues: type 0 personal affairs, type 1 company affairs. A cell opens the
 * catalogue's items in ListServiceActivity; the code "client" opens the list of items that can be
 * handled in the app (pageType 1).
 */
public class GridAffairs extends GridView {
	private String[] mNames;
	private String[] mCodes;

	public GridAffairs(Context context, int type) {
		super(context);
		mNames = getResources().getStringArray(type == 0 ? R.array.personal_affairs_names : R.array.company_affairs_names);
		// The codes array must be at least as long as the names array, because the grid's count
		// comes from the names while clicks index the codes by the same position.
		mCodes = getResources().getStringArray(type == 0 ? R.array.personal_affairs_codes : R.array.company_affairs_codes);
		setNumColumns(3);
		// A transparent selector hides the default press highlight on cells.
		setSelector(new ColorDrawable(0));
		setAdapter(new MyAdapter());
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), ListServiceActivity.class);
				intent.putExtra("catalogCode", mCodes[position]);
				intent.putExtra("title", mNames[position]);
				intent.putExtra("pageType", "client".equals(mCodes[position]) ? 1 : 0);
				getContext().startActivity(intent);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNames.length;
		}

		@Override
		public Object getItem(int position) {
			return mNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A cell is inflated only when no recycled view is offered; a reused cell just
				// gets its text reset for the new position.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_affairs, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(mNames[position]);
			return convertView;
		}
	}
}
