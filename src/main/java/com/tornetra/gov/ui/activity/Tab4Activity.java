/*
 * Lists four fixed entries with icons and opens a screen for the one tapped: a guide web page, an
 * app rating screen, a contact screen or a barcode scanner. The rows are built once in onCreate by
 * pairing NAMES and ICON_RES by index into HdjlItemBean objects, which MyAdapter reads from
 * mDataList. The scanner is started for a result with request code 1, and its returned text is
 * handed to RequestUtil.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.barcode.zxing.activity.CaptureActivity;
import com.tornetra.gov.net.bean.HdjlItemBean;
import com.tornetra.gov.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab4Activity extends AbstractBaseActivity {

	private ListView mListView;

	private MyAdapter mMyAdapter;

	private List<HdjlItemBean> mDataList = new ArrayList<HdjlItemBean>();

	/**
	 * Paired by index with ICON_RES; the loop reads ICON_RES[i] for every index of NAMES, so
	 * ICON_RES must be at least as long.
	 */
	private final String[] NAMES = { "使用指南", "应用评价", "联系我们", "  扫一扫" };
	private final int ICON_RES[] = { R.drawable.hdjl_icon_3, R.drawable.hdjl_icon_4, R.drawable.hdjl_icon_5, R.drawable.hdjl_icon_1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_tab_layout_4);

		mListView = (ListView) findViewById(R.id.listview);

		HdjlItemBean item;

		for (int i = 0; i < NAMES.length; i++) {
			item = new HdjlItemBean(NAMES[i], ICON_RES[i]);
			mDataList.add(item);
		}

		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the NAMES order; a position outside 0 to 3 does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(Tab4Activity.this, GovWebActivity.class);
					intent.putExtra("url", "http://wap.gdbs.gov.cn/gdbsWX/donghua/index.html");
					intent.putExtra("title", "使用指南");
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(Tab4Activity.this, AssessActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(Tab4Activity.this, ContactUsActivity.class);
					startActivity(intent);
					break;
				case 3:
					Intent openCameraIntent = new Intent(Tab4Activity.this, CaptureActivity.class);
					// Request code 1 ties this scan to the check in onActivityResult.
					startActivityForResult(openCameraIntent, 1);
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// A result without an intent is ignored.
			if (data != null) {
				String scanResult = data.getExtras().getString("result");

				RequestUtil ru = new RequestUtil(this);
				ru.handleScanResult(scanResult);
			}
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

	/**
	 * Caches a row's two child views in its tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mText1;
		ImageView mImage;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (mDataList != null) ? mDataList.size() : 0;
		}

		@Override
		public HdjlItemBean getItem(int position) {
			// Positions past the end give null, which getView turns into a null row.
			return (mDataList != null && position < mDataList.size()) ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Rows 1 and 3 use item_hdjl_2, the others item_hdjl: a row is recycled only for its own layout.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 or 1, within the range 0 to getViewTypeCount() minus 1 that ListView
			// expects, so a convertView always arrives inflated from this row's own layout.
			return (position == 1 || position == 3) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			HdjlItemBean itemData = getItem(position);
			if (itemData != null) {
				ViewHolder holder;

				// The layout chosen here by position matches getItemViewType, so a recycled view's
				// tag always holds a ViewHolder with both fields found.
				if (convertView == null) {
					if (position == 1 || position == 3) {
						convertView = mInflater.inflate(R.layout.item_hdjl_2, null);
					} else {
						convertView = mInflater.inflate(R.layout.item_hdjl, null);
					}

					holder = new ViewHolder();
					holder.mImage = (ImageView) convertView.findViewById(R.id.titleImage);
					holder.mText1 = (TextView) convertView.findViewById(R.id.contactname);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.mImage.setImageResource(itemData.mIconRecId);
				holder.mText1.setText(itemData.mName);
				result = convertView;
			}
			return result;
		}

	}

}
