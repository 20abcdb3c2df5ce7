/*
 * Shows a swipeable pager of stuff items, either local images or network files, passed in as a
 * serialized list. The title shows "position of total" and a label shows the current item's name.
 * onCreate prepares each item's mUrl and mID, builds the pager and restores the saved position,
 * and refresh keeps the labels in step with the page. delete asks for confirmation, then returns
 * the current item's ID and download path to the caller with result code 3 and finishes.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.StuffItemBean;
import com.tornetra.gov.download.DownloadInfo;
import com.tornetra.gov.ui.component.imagebrower.HackyViewPager;
import com.tornetra.gov.ui.component.imagebrower.ImageDetailFragment;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageBrowerActivity extends	FragmentActivity implements View.OnClickListener {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_STUFF_LIST = "stuff_list";

	private static final String STATE_POSITION = "STATE_POSITION";

	private Button mBackBtn;
	private TextView mDeleteBtn;

	// 当前index
	private TextView mTitle;
	private TextView mImageName;
	
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private int pagerPosition;
	private TextView indicator;

	private ArrayList<StuffItemBean> mItemList;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 网络图片用 Universal Image Loader 显示，进程内只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		setContentView(R.layout.image_detail_pager);

		// 1.View
		mBackBtn = (Button) findViewById(R.id.btnBack);
		mBackBtn.setOnClickListener(this);
		mDeleteBtn = (TextView) findViewById(R.id.rightBtn);
		mDeleteBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_text);
		mImageName = (TextView) findViewById(R.id.imageName);
		
		// 2.Data
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// The list extra is required: mItemList is used without a null check here, in refresh and
		// in delete.
		mItemList = (ArrayList<StuffItemBean>) getIntent().getSerializableExtra(
				EXTRA_STUFF_LIST);
		// Items are rewritten in place before the adapter sees them. Image items use their local
		// path as both url and ID. Other items get a "stuffcategory:" url built from their
		// category and use the stuff id as ID, which delete later reads.
		for (int i = 0; i < mItemList.size(); i++) {
			StuffItemBean siBean = mItemList.get(i);
			if (siBean.mType == StuffItemBean.TYPE_IMAGE) {
				siBean.mUrl = siBean.mImagePath;
				siBean.mID = siBean.mImagePath;
			} else {
				siBean.mUrl = "stuffcategory:"
						+ mItemList.get(i).mEletLibraryBean.getStuff_category();
				siBean.mID = siBean.mEletLibraryBean.getStuff_id();
			}
		}

		// 3.initPager
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				mItemList);
		mPager.setAdapter(mAdapter);

		// 4.indicator
		indicator = (TextView) findViewById(R.id.indicator);
		// The separate indicator stays hidden because refresh writes the page count into the title
		// instead.
		indicator.setVisibility(View.GONE);

		// 5.Listener
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				refresh(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 6.Refresh
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		// refresh is called directly because ViewPager does not fire onPageSelected when the
		// requested item is already current, as with index 0 on a fresh pager.
		refresh(pagerPosition);
	}

	private void refresh(int index) {
		StuffItemBean siBean = mItemList.get(index);
		if (siBean.mType == StuffItemBean.TYPE_IMAGE) {
			String path = siBean.mImagePath;
			// Keeps the text after the last slash, so "/sd/b.png" gives "b.png". A path with no
			// slash gives lastIndexOf -1, so "a.jpg" stays "a.jpg".
			String imgName = path.substring(path.lastIndexOf("/") + 1);
			mImageName.setText(imgName);
		} else if (siBean.mType == StuffItemBean.TYPE_NET_FILE) {
			mImageName.setText(mItemList.get(index).mEletLibraryBean.getStuff_name());
		}
		// The index is zero-based, so the second of five pages is formatted with the arguments 2
		// and 5.
		CharSequence text = getString(R.string.viewpager_indicator, index + 1,
				mPager.getAdapter().getCount());
		mTitle.setText(text);
		// Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild its
		// fragments on every page change.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == mDeleteBtn) {
			delete();
		}
	}

	public void delete() {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(
				new MyAlertDialogView(this, "确定要删除该附件吗?"));
		// The confirm and cancel buttons are found by MyMultiChoiceDialog ids inside the
		// MyAlertDialogView content, which exists only after show() and setContentView.
		alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						Intent intent = new Intent();
						StuffItemBean sb = mItemList.get(mPager
								.getCurrentItem());
						String filePath = DownloadInfo.getMailAttachPath(
								sb.mID, sb.mName);
						intent.putExtra("ID", sb.mID);
						intent.putExtra("path", filePath);
						// Result code 3, with extras ID and path, tells the caller which
						// attachment to remove. The path comes from DownloadInfo, built from the
						// item's ID and name.
						setResult(3, intent);
						finish();
					}
				});
		alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Creates a new ImageDetailFragment for each position from the shared list. POSITION_NONE
	 * marks every existing fragment as stale whenever notifyDataSetChanged runs.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<StuffItemBean> stuffList;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<StuffItemBean> stuffList) {
			super(fm);
			this.stuffList = stuffList;
		}

		@Override
		public int getCount() {
			// A null list gives a count of zero, so the pager shows no pages.
			return stuffList == null ? 0 : stuffList.size();
		}

		@Override
		public Fragment getItem(int position) {
			StuffItemBean stuff = stuffList.get(position);
			return new ImageDetailFragment(stuff);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
