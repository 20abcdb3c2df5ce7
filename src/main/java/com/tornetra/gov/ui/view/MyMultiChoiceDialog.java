/*
 * Builds a fixed-size multi-choice panel: a titled list of ElectronicLibrary entries with a check
 * icon per row, followed by a cancel/confirm bar made in code. setData resets each entry's
 * mIsChoose, installs a new adapter and shows the tip text when there is nothing to list. Taps on
 * a row or its icon flip mIsChoose on the bean itself, and getChooseItem reads those flags back.
 * The buttons have no click handlers here; they carry fixed ids so code holding this view can look
 * them up.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ElectronicLibrary;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyMultiChoiceDialog extends LinearLayout {

	private TextView mTitle;
	private TextView mTipText;
	private ArrayList<ElectronicLibrary> mListBean = new ArrayList<ElectronicLibrary>();

	private MyAdapter mMyAdapter;
	private ListView mListView;
	private LayoutInflater mInflater;
	private Button mConfirm;
	private Button mCancle;
	/**
	 * Base width in pixels; the panel is mW wide and mW * 3 / 2 tall, so an mW of 600 gives 600 by
	 * 900.
	 */
	private int mW = ViewUtils.getPXByWidth(900);
	/**
	 * Fixed ids given to the cancel and confirm buttons so they can be found with findViewById.
	 */
	public static final int CANCLE_ID = 1114384;
	public static final int COMFIRM_ID = 1114385;
	private FrameLayout mFLayout;

	public MyMultiChoiceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMultiChoiceDialog(Context context) {
		super(context);
	}

	public void onFinishInflate() {
		super.onFinishInflate();
		// Sets the panel's own size before it is laid out; the list frame below is forced to an mW
		// by mW square.
		LayoutParams params = new LayoutParams(mW, mW * 3 / 2);
		setLayoutParams(params);
		mInflater = LayoutInflater.from(getContext());
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listView);
		mFLayout = (FrameLayout) findViewById(R.id.fLayout);

		mTipText = (TextView) findViewById(R.id.tipText);
		mTipText.setVisibility(View.GONE);

		LayoutParams frameParams = new LayoutParams(mW, mW);
		mFLayout.setLayoutParams(frameParams);

		// Added after the inflated children, so the button bar sits last, below the list.
		addComfirmBtn();
	}

	/**
	 * Clears every incoming entry's choice, so earlier picks on the same beans are lost. With a
	 * null or empty list, mListBean keeps the previous list and only the tip text is shown.
	 */
	public void setData(String title, ArrayList<ElectronicLibrary> listBean) {
		mTitle.setText(title);
		if (listBean != null && listBean.size() > 0) {
			for (int i = 0; i < listBean.size(); i++) {
				listBean.get(i).mIsChoose = false;
			}
			// Keeps the caller's list rather than a copy, so choices are written onto the caller's
			// beans.
			mListBean = listBean;
			mTipText.setVisibility(View.GONE);
		} else {
			mTipText.setVisibility(View.VISIBLE);
		}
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
				// A row tap flips the bean and redraws the whole list to show the new icon.
				ElectronicLibrary bean = mListBean.get(position);
				bean.mIsChoose = !bean.mIsChoose;
				mMyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Returns the chosen entries in list order; the result is empty, not null, when nothing is
	 * chosen.
	 */
	public ArrayList<ElectronicLibrary> getChooseItem() {
		ArrayList<ElectronicLibrary> listBean = new ArrayList<ElectronicLibrary>();
		if (mListBean != null) {
			for (int i = 0; i < mListBean.size(); i++) {
				if (mListBean.get(i).mIsChoose) {
					listBean.add(mListBean.get(i));
				}
			}
		}
		return listBean;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ElectronicLibrary bean = mListBean.get(position);
			View v;
			// Reuses a recycled row when given one, so every field below is reset on each call to
			// avoid showing an older bean's state.
			if (convertView != null) {
				v = convertView;
			} else {
				v = mInflater.inflate(R.layout.item_electronic_library, null);
			}
			TextView msgText = (TextView) v.findViewById(R.id.text);
			msgText.setText(bean.getStuff_name());

			final ImageView multi_chose = (ImageView) v
					.findViewById(R.id.multi_chose);

			if (bean.mIsChoose) {
				multi_chose.setBackgroundResource(R.drawable.mutli_choose_sel);
			} else {
				multi_chose.setBackgroundResource(R.drawable.mutli_choose);
			}
			setChooseState(bean.mIsChoose, multi_chose);
			multi_chose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The icon tap updates only this icon instead of redrawing the list; the bean
					// flag still changes, so later redraws agree.
					bean.mIsChoose = !bean.mIsChoose;
					setChooseState(bean.mIsChoose, multi_chose);
				}
			});
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			// The icon resource is picked from the entry's category by AppUtil.
			int iconId = AppUtil.getFileIcon(bean.getStuff_category());
			icon.setImageResource(iconId);
			return v;
		}
	}

	private void setChooseState(boolean chosen, ImageView multi_chose) {
		if (chosen) {
			multi_chose.setBackgroundResource(R.drawable.mutli_choose_sel);
		} else {
			multi_chose.setBackgroundResource(R.drawable.mutli_choose);
		}
	}

	// 底部确认栏
	private void addComfirmBtn() {
		LinearLayout bottom = new LinearLayout(getContext());
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(mW,
				ViewUtils.getPXByWidth(144));
		addView(bottom, params);

		mCancle = new Button(getContext());
		mCancle.setId(CANCLE_ID);
		mCancle.setBackgroundColor(Color.TRANSPARENT);
		// Weight 1 on both buttons splits the bar's width equally, less the 1-pixel divider
		// between them.
		LinearLayout.LayoutParams cancleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		cancleParams.gravity = Gravity.CENTER;
		mCancle.setText("取消");
		mCancle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(54));
		mCancle.setTextColor(0xFFE98C52);
		bottom.addView(mCancle, cancleParams);

		View v = new View(getContext());
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1,
				LayoutParams.FILL_PARENT);
		v.setBackgroundColor(Constant.sBlack10Color);
		bottom.addView(v, p);

		mConfirm = new Button(getContext());
		mConfirm.setId(COMFIRM_ID);
		mConfirm.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		confirmParams.gravity = Gravity.CENTER;
		mConfirm.setText("确认");
		mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(54));
		mConfirm.setTextColor(0xFF51C755);
		bottom.addView(mConfirm, confirmParams);
	}
}
