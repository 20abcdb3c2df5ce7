/*
 * Loads a list of items from the server and lets the user edit each item's old and new value, one
 * item at a time, before handing the result to an in-page next step. Each resume either opens the
 * login page, when no user info is present, or issues the load request again. A successful reply
 * replaces the list and resets every new value to its old value. Tapping the layout saves the edit
 * fields into the current item and toggles the item picker; picking an item loads it into the
 * fields. Confirm saves again, validates every item and shows the next page with the loaded bean,
 * the intent extras and a flag telling whether anything changed.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BianGengQianBean;
import com.tornetra.gov.net.bean.ItemBean;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.ui.view.biangeng.BianGengItemList;
import com.tornetra.gov.ui.view.biangeng.BianGengNextPage;
import com.tornetra.gov.ui.view.biangeng.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @className: BianGengActivity
 * @description :变更信息填写页面
 */
public class BianGengActivity extends BaseActivity implements HttpListener, View.OnClickListener, OnItemSelectListener {
	private TitleLayout mTitleView;
	private RelativeLayout mLayout;
	private LinearLayout mNextBg;
	private BianGengItemList mBianGList;
	private TextView mNameText;
	private EditText mOldText;
	private EditText mNewText;
	private Button mSaveBtn;
	private Button mConfirm;
	private BianGengNextPage mNextPage;
	/**
	 * Last bean from a successful load; passed whole to the next page on confirm.
	 */
	private BianGengQianBean mMatterGDBO;

	private List<ItemBean> mListBean = new ArrayList<ItemBean>();
	/**
	 * Index into mListBean of the item shown in the edit fields; it can be out of range before
	 * data arrives, so every reader checks the size first.
	 */
	private int mCurrItem;
	private String mItemName;
	private String mApproveItem;
	private String mBelongSysCode;
	private String mBumen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_biangeng);

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		mLayout = (RelativeLayout) findViewById(R.id.layout);
		mLayout.setOnClickListener(this);
		mNextBg = (LinearLayout) findViewById(R.id.nextBg);
		mBianGList = (BianGengItemList) findViewById(R.id.biangengList);
		mBianGList.setListener(this);

		mNameText = (TextView) findViewById(R.id.name);
		mOldText = (EditText) findViewById(R.id.oldText);
		mNewText = (EditText) findViewById(R.id.newText);
		mNextPage = (BianGengNextPage) findViewById(R.id.nextPage);

		addComfirmBtn();

		mCurrItem = 0;
		// Read once; the first value is also the title, and the other three are only forwarded to
		// the next page.
		mItemName = getIntent().getStringExtra("shixiang");
		mApproveItem = getIntent().getStringExtra("approveItem");
		mBelongSysCode = getIntent().getStringExtra("belongSysCode");
		mBumen = getIntent().getStringExtra("bumen");
		mTitleView.setText(mItemName);

	}

	public void onResume() {
		super.onResume();

		// When not logged in, no request is sent; returning from the login page runs onResume
		// again, which retries the check.
		if (UserManager.getInstance().mUser == null || UserManager.getInstance().mUser.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginWebActivity.class);
			startActivity(intent);
		} else
			Http.getInstance(this, this).doGetBeforeTempMatterGDBo("加载中。。");

	}

	private void addComfirmBtn() {
		mSaveBtn = (Button) findViewById(R.id.save);
		mSaveBtn.setOnClickListener(this);

		mConfirm = (Button) findViewById(R.id.next);
		mConfirm.setOnClickListener(this);
	}

	/**
	 * Callers must ensure mCurrItem is below the list size; this method does no bounds check.
	 */
	private void setCurrText() {
		ItemBean bean = mListBean.get(mCurrItem);
		mNameText.setText(bean.getName());
		mOldText.setText(bean.getOldInfo());
		mNewText.setText(bean.getNewInfo());
	}

	/**
	 * No save happens here, because the layout tap that opened the picker already stored the
	 * previous item's fields.
	 */
	public void onItemSelect(int index) {
		mCurrItem = index;
		if (mListBean.size() > index) {
			setCurrText();
		}
		mBianGList.setVisibility(View.GONE);
		mNextBg.setVisibility(View.GONE);
	}

	public void onHttpError(HttpStatus mHs) {

	}

	public void onSuccess(Object parent, HttpStatus mStatus) {
		if (parent instanceof BianGengQianBean) {

			mMatterGDBO = (BianGengQianBean) parent;
			mListBean.clear();

			// Each item's new value is seeded with its old value, so an item the user never
			// touches compares as unchanged.
			mListBean = mMatterGDBO.getItems();
			for (int i = 0; i < mListBean.size(); ++i) {
				ItemBean bean = mListBean.get(i);
				bean.setNewInfo(bean.getOldInfo());
			}

			mBianGList.setData(mListBean);

			// mCurrItem survives reloads and is shown again only if it is still in range.
			if (mListBean.size() > mCurrItem) {
				setCurrText();
			}

		}
	}

	public void onFail(HttpStatus mHs) {

	}

	public void onClick(View v) {
		if (v == mLayout) {
			// Saving before the toggle keeps edits from being lost when another item is picked.
			assignmentValue();
			if (mBianGList.getVisibility() != View.VISIBLE) {
				mBianGList.setVisibility(View.VISIBLE);
				mNextBg.setVisibility(View.VISIBLE);
			} else {
				mBianGList.setVisibility(View.GONE);
				mNextBg.setVisibility(View.GONE);
			}
		} else if (v == mConfirm) {
			// Confirm is ignored while the picker is open.
			if (mBianGList.getVisibility() != View.VISIBLE) {
				assignmentValue();
				int i = 0;
				for (i = 0; i < mListBean.size(); ++i) {
					ItemBean itemBean = mListBean.get(i);
					// An item is rejected when its new value is non-empty and equal to its old one;
					// a new value for an empty old one is a change.
					if (!itemBean.getNewInfo().equals("")
							&& itemBean.getNewInfo().equals(itemBean.getOldInfo())) {
						MyToast.showToast(this, "“" + itemBean.getName() + "”变更前后信息相同，请重新填写！");
						return;
					}
				}
				// For example, items (old "A", new "B") give false. After the first loop, only
				// items with both values empty can still be equal, so true means every item is
				// empty or the list is empty.
				boolean unChange = true;
				for (i = 0; i < mListBean.size(); ++i) {
					ItemBean itemBean = mListBean.get(i);
					if (!itemBean.getNewInfo().equals(itemBean.getOldInfo()))
						unChange = false;
				}
				mNextPage.setData(mMatterGDBO, mApproveItem, mItemName, mBumen, mBelongSysCode, this, unChange);
				mNextPage.setVisibility(View.VISIBLE);
			}
		} else if (v == mSaveBtn) {
			// It only shows a hint and does not store the fields itself.
			Toast.makeText(this, "可继续选择填写其他变更项，或进入下一步！", 600).show();
		}
	}

	/**
	 * Both fields are copied, so an old value the user edited is what the confirm checks compare
	 * against.
	 */
	private void assignmentValue() {
		if (mCurrItem < mListBean.size()) {
			ItemBean bean = mListBean.get(mCurrItem);
			if (mNewText.getText() != null)
				bean.setNewInfo(mNewText.getText().toString());
			if (mOldText.getText() != null)
				bean.setOldInfo(mOldText.getText().toString());
		}
	}
}
