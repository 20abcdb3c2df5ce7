/*
 * Second step of a change request: shows the items whose new value differs from the old one,
 * collects a change reason and an application date, and submits the request. setData filters
 * mBean's items into mListBean and needs the views and adapter that onFinishInflate has built.
 * Pressing next checks that each shown required item has a new value and that the reason and date
 * are filled in. It then appends reason and date items to mBean unless items with those ids are
 * already there, and sends mBean through Http with this view as listener. A reply with a control
 * sequence opens the next activity and finishes the host activity, and a login-expired failure
 * opens the login screen.
 */
package com.tornetra.gov.ui.view.biangeng;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.BianGengQianBean;
import com.tornetra.gov.net.bean.ItemBean;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.ShenBanNextActivity;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BianGengNextPage extends RelativeLayout
implements HttpListener, View.OnClickListener{
	private LayoutInflater mInflater;

	/**
	 * Holds only the items of mBean whose old and new info differ; the list shows these and the
	 * next-button check scans them.
	 */
	private List<ItemBean> mListBean = new ArrayList<ItemBean>();
	/**
	 * The full request bean; the submit sends all of its items, including the unchanged ones and
	 * the added reason and date items.
	 */
	private BianGengQianBean mBean;
	private TitleLayout mTitleView;
	private Button mNextBtn;
	private Button mLastBtn;
	private ListView mListView;
	private MyAdapter mMyAdapter;
	private String mBumen;
	
	private EditText mReason; //变更原因
	private EditText mApplyDate;//申请日期
	private String mApproveItem;
	private String mItemName;
	private String mBelongSysCode;
	private Activity mActivity;
	private boolean mUnChange;
	
	/**
	 * The application date as milliseconds since the epoch, in string form. It is set at inflation
	 * and replaced by a picked date, and it is sent as both the old and new info of the date item.
	 */
	private String mTime;
	
	public BianGengNextPage(Context context) {
		super(context);		
	}

	public BianGengNextPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(
			BianGengQianBean bean, 
			String approveItem, 
			String itemName,
			String bumen,
			String belongSysCode,
			Activity activity,
			boolean unChange) {
		mBean = bean;
		// With no bean or no items, nothing else is stored, so the title, list and submit fields
		// keep their earlier values.
		if (mBean == null || mBean.getItems() == null) {
			return;
		}
		
		mUnChange = unChange;
		mActivity = activity;
		mApproveItem = approveItem;
		mItemName = itemName;
		mBelongSysCode = belongSysCode;
		mTitleView.setText(mItemName);
		mBumen = bumen;
		// The filtered list is rebuilt on each call, not appended to.
		mListBean.clear();
		for (int i = 0; i < mBean.getItems().size(); i ++) {
			ItemBean ib = mBean.getItems().get(i);
			// getOldInfo() must not be null. For example, old "A" with new "B" is shown, while old
			// "A" with new "A" is left out.
			if (!ib.getOldInfo().equals(ib.getNewInfo())) {
				mListBean.add(ib);
			}
		}
		mMyAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		mInflater = LayoutInflater.from(getContext());

		mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleView.setBackBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		
		mLastBtn = (Button) findViewById(R.id.lastBtn);
		mLastBtn.setOnClickListener(this);

		mNextBtn = (Button) findViewById(R.id.nextBtn);
		mNextBtn.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listView);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFooterDividersEnabled(false);
		
		mReason = (EditText)findViewById(R.id.reason);
		
		mApplyDate = (EditText)findViewById(R.id.applyTime);
		
		// Lifting the finger opens a date picker. Returning true consumes every touch, so the
		// field never takes focus or shows a keyboard.
		mApplyDate.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View v, MotionEvent event) {
			    if (event.getAction() == MotionEvent.ACTION_UP) {
			     // The picker opens on today's date each time, not on the date picked last.
			     Calendar cd = Calendar.getInstance(Locale.CHINA);
			     Date mydate = new Date();
			     cd.setTime(mydate);
			     DatePickerDialog datePicker = new DatePickerDialog(
			       getContext(), new DatePickerDialog.OnDateSetListener() {
			        @Override
			        public void onDateSet(DatePicker view, int year,
			          int monthOfYear, int dayOfMonth) {
			         // Date(int, int, int) counts years from 1900
			         @SuppressWarnings("deprecation")
					Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			         // The picker's month is 0-based, so it is shifted by one for display; day and
			         // month are not zero-padded, so month index 0 shows as "1".
			         String text =  year+"-"+(monthOfYear + 1)+"-"+(dayOfMonth);
			         mApplyDate.setText(text);
			         // Date(int, int, int) uses the device time zone, so the stored time is local
			         // midnight of the chosen day.
			         mTime =""+date.getTime();
			       }

			      }, cd.get(Calendar.YEAR), // 传入年份
			        cd.get(Calendar.MONTH), // 传入月份
			        cd.get(Calendar.DAY_OF_MONTH) // 传入天数
			        );

			     datePicker.show();
			    }
			    return true;
			   } 
		});
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		
		Date mydate = new Date();

		mycalendar.setTime(mydate);
		// Today's date is filled in using the same unpadded year-month-day form as the picker, so
		// a submit works without a pick.
		String myTime = mycalendar.get(Calendar.YEAR)+"-"+(mycalendar.get(Calendar.MONTH)+1)+"-"+mycalendar.get(Calendar.DAY_OF_MONTH);
		mApplyDate.setText(myTime);
		// Unlike a picked date, this value keeps the current time of day instead of midnight.
		mTime =""+mydate.getTime();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mLastBtn) {
			setVisibility(View.GONE);
		} 
		else if (v == mNextBtn) {
			// Only the items in mListBean are checked, so a required item whose value did not
			// change is not tested here.
			for (int i = 0; i < mListBean.size();i ++) {
				ItemBean itemBean = mListBean.get(i);
				if(itemBean.getNeed().equals("1"))
				{
					if(itemBean.getNewInfo() == null || itemBean.getNewInfo().equals(""))
					{
						MyToast.showToast(getContext(), "“"+itemBean.getName()+"”不能为空！");
						return;
					}
				}
				
			}
			// Runs before the reason and date checks and needs UserManager to hold a user.
			String userName = UserManager.getInstance().mUser.getUserInfo().getU_name();

			if(mReason.getText() == null ||mReason.getText().toString().equals(""))
			{
				MyToast.showToast(getContext(), "申请变更原因不能为空！");
				return;
			}
			if(mApplyDate.getText() == null ||mApplyDate.getText().toString().equals(""))
			{
				MyToast.showToast(getContext(), "申请日期不能为空！");
				return;
			}
			// 变更原因
			ItemBean reasonItem = new ItemBean();
			reasonItem.setId("bgly");
			reasonItem.setName("变更原因");
			reasonItem.setOldInfo(mReason.getText().toString());
			reasonItem.setNewInfo(mReason.getText().toString());
			reasonItem.setNeed("1");
					
			// If mBean already holds an item with id bgly, as after an earlier press, no second
			// one is added and that item keeps its earlier text.
			if(!checkContains("bgly"))
			{
				mBean.getItems().add(reasonItem);
			}
			

			// 申请日期
			ItemBean dateItem = new ItemBean();
			dateItem.setId("tbrq");
			dateItem.setName("申请日期");
			dateItem.setOldInfo(mTime);
			dateItem.setNewInfo(mTime);
			dateItem.setNeed("1");
	
			if(!checkContains("tbrq"))
			{
				// The date item follows the same rule: after a repeat press, the first date item
				// added stays.
				mBean.getItems().add(dateItem);
			}
		
			
			// The result comes back through this view's onSuccess, onFail or onHttpError.
			Http.getInstance(getContext(), this).doCommitBianGeng(
					"正在提交...",
					mApproveItem,
					mItemName,
					userName,
					"init",
					mBean
					);
		}
	}
	
	/**
	 * Matches against getId() ("bgly", "tbrq"), and stops at the first match.
	 */
	private boolean checkContains(String name) {
		boolean found = false;
		// When mBean has no items the result is false, so both extra items get added.
		for (int i = 0; i < mBean.getItems().size(); i ++) {
			ItemBean ib = mBean.getItems().get(i);
			if (name.equals(ib.getId())) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mHs) {
		// A reply that is null or not a BaseBean is ignored without any message.
		if (parent == null || !(parent instanceof BaseBean)) {
			return;
		}
		BaseBean bean = (BaseBean)parent;
		String controlSeq = bean.getControlSeq();
		// A missing or empty control sequence counts as a failed submit and shows a retry toast
		// instead of moving on.
		if(controlSeq != null && !controlSeq.equals(""))
		{
			Intent intent = new Intent(getContext(),ShenBanNextActivity.class);
			intent.putExtra("controlSeq", controlSeq);
			intent.putExtra("bumen", mBumen);
			intent.putExtra("shixiang", mItemName);
			intent.putExtra("approveItem", mApproveItem);
			intent.putExtra("belongSysCode", mBelongSysCode);
			intent.putExtra("unchange", mUnChange);
			intent.putExtra("type", 1);
			getContext().startActivity(intent);
			// The host activity is finished after the next one starts, so going back does not
			// return to this form.
			mActivity.finish();
		}
		else
		{
			MyToast.showToastInCenter(getContext(), "流水号错误, 请重试 ！");
		}
	}
	
	@Override
	public void onHttpError(HttpStatus mHs) {
		MyToast.showToast(getContext(), "请检查您的网络连接"+ mHs.error);
	}
	
	@Override
	public void onFail(HttpStatus mHs) {
		LogUtils.log(null, "HttpStatus.ERROR_CODE.LoginExpired ="+ HttpStatus.ERROR_CODE.LoginExpired.getValue());
		// error_code is compared as a string with the LoginExpired value; any other failure code
		// shows nothing to the user.
		if(mHs.error_code.equals(""+HttpStatus.ERROR_CODE.LoginExpired.getValue()))
		{
			Intent intent = new Intent();
			intent.setClass(getContext(), LoginWebActivity.class);
			getContext().startActivity(intent);
			
		}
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

			// Every text field is set on each call, so a recycled row shows the current item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_biangeng_next, null);
			}

			TextView name = (TextView)convertView.findViewById(R.id.text);
			TextView oldText = (TextView)convertView.findViewById(R.id.oldInfo);
			TextView newText = (TextView)convertView.findViewById(R.id.newInfo);
			
			name.setText(bgb.getName());
			oldText.setText(bgb.getOldInfo());
			newText.setText(bgb.getNewInfo());
					
			return convertView;
		}
	}
}
