/*
 * Shows one service window as a card with its list number, address, office hours and phone, and
 * handles taps on the address and phone rows. onFinishInflate looks up the child views and sizes
 * them in pixels from ViewUtils.getPXByWidth. setBean must run before any tap, because onClick
 * reads the stored bean and the phone text that setBean wrote. Tapping the address opens
 * MapWebActivity at the window's coordinates. Tapping the phone dials a single number, or offers a
 * chooser when the text holds several comma-separated numbers.
 */
package com.tornetra.gov.ui.view.windowcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.ui.activity.MapWebActivity;
import com.tornetra.gov.ui.component.PhoneChooseDialog;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;

public class CardView extends LinearLayout implements View.OnClickListener {

	private LayoutInflater mInflater;
	private TextView mIconView;
	private TextView mArrowView;
	private TextView mAddressView;
	private TextView mTimeView;
	private TextView mPhoneView;
	private TextView mAddressTextView;
	private TextView mTimeTextView;
	private TextView mPhoneTextView;
	private TextView mPhoneArrowView;

	private ServiceWindow mSWindow;

	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs once the XML children exist, so findViewById works here and not in the constructors;
	 * all sizes below scale with screen width.
	 */
	public void onFinishInflate() {
		super.onFinishInflate();
		mInflater = LayoutInflater.from(getContext());
		mIconView = (TextView) findViewById(R.id.indexIcon);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewUtils.getPXByWidth(36), ViewUtils.getPXByWidth(51));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mIconView.setLayoutParams(params);

		mIconView.setPadding(0, 0, 0, 0);
		mIconView.setTypeface(Typeface.DEFAULT_BOLD);
		mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(25));

		mArrowView = (TextView) findViewById(R.id.indexArrow);
		params = new RelativeLayout.LayoutParams(ViewUtils.getPXByWidth(20),
				ViewUtils.getPXByWidth(36));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.rightMargin = ViewUtils.getPXByWidth(20);
		mArrowView.setLayoutParams(params);

		mPhoneArrowView = (TextView) findViewById(R.id.phoneArrow);
		params = new RelativeLayout.LayoutParams(ViewUtils.getPXByWidth(20),
				ViewUtils.getPXByWidth(36));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The phone arrow sits twice as far from the right edge as the index arrow (40 against 20
		// width units).
		params.rightMargin = ViewUtils.getPXByWidth(40);
		mPhoneArrowView.setLayoutParams(params);

		mAddressView = (TextView) findViewById(R.id.address);
		mAddressView.setOnClickListener(this);
		mAddressView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));

		mTimeView = (TextView) findViewById(R.id.time);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));

		mPhoneView = (TextView) findViewById(R.id.phone);
		mPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));
		mPhoneView.setOnClickListener(this);

		mAddressTextView = (TextView) findViewById(R.id.addressText);
		mTimeTextView = (TextView) findViewById(R.id.timeText);
		mPhoneTextView = (TextView) findViewById(R.id.phoneText);
		mAddressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));
		mPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getPXByWidth(43));
	}

	/**
	 * index is zero-based, while the icon shows it one-based, so index 0 shows "1".
	 */
	public void setBean(ServiceWindow bean, int index) {
		mSWindow = bean;
		mIconView.setText(index + 1 + "");
		mAddressView.setText(bean.getAddress());
		mTimeView.setText(bean.getOffice_hour());
		String phone = bean.getPhone();
		// A null phone skips normalising and is set as-is, which leaves the phone row empty.
		if (phone != null) {
			// Normalise separators so multiple numbers are comma-separated
			phone = phone.replaceAll("/", ",");
			// This replaces the full-width comma, so that only the ASCII comma remains as the
			// separator that onClick splits on.
			phone = phone.replaceAll("，", ",");
			phone = AppUtil.getStringNum(phone);
			// The normalised number is written back into the bean, so anyone else holding this
			// bean sees the changed value.
			bean.setPhone(phone);
		}
		mPhoneView.setText(phone);
	}

	@Override
	public void onClick(View v) {
		if (v == mAddressView) {
			String lon = mSWindow.getLongitude();
			String lat = mSWindow.getLatitude();
			// A missing or empty coordinate does nothing on tap, with no message.
			if ((lon != null) && (!lon.equals("")) && (lat != null)
					&& (!lat.equals(""))) {
				// Float.parseFloat throws NumberFormatException for text that is not a number.
				float lo = Float.parseFloat(lon);
				float la = Float.parseFloat(lat);
				// A coordinate of exactly zero on either axis counts as having no location and
				// shows a short toast instead of the map.
				if ((lo == 0.0F) || (la == 0.0F)) {
					Toast.makeText(getContext(), "无经纬度信息！", 600).show();
				} else {
					Intent intent = new Intent(getContext(), MapWebActivity.class);
					intent.putExtra("title", mSWindow.getName());
					intent.putExtra("address", mSWindow.getAddress());
					intent.putExtra("lat", la);
					intent.putExtra("lng", lo);
					getContext().startActivity(intent);
				}
			}
		} else if (v == this.mPhoneView) {
			// The text shown is the one setBean normalised, so "123,456" splits into two entries
			// and opens the chooser, while "123" goes straight to the dialler; empty text gives
			// one empty entry and also dials.
			String phone = this.mPhoneView.getText().toString();
			String[] arr = phone.split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < arr.length; i++)
				list.add(arr[i]);
			if (list.size() > 1) {
				// Several numbers: let the user pick one
				final AlertDialog alert = new AlertDialog.Builder(getContext())
						.create();
				// The dialog is shown before its content is set, so its own layout is already
				// installed and the setContentView below replaces it with the chooser.
				alert.show();
				PhoneChooseDialog phoneDialog = (PhoneChooseDialog) this.mInflater
						.inflate(R.layout.view_phone_choose, null, false);
				phoneDialog.setData("联系电话:", list);
				alert.getWindow().setContentView(
						phoneDialog);
				// The cancel button can only be found after the chooser has become the window
				// content, and it only closes the dialog.
				alert.getWindow().findViewById(R.id.phone_cancel)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								alert.dismiss();
							}
						});
			} else {
				// ACTION_DIAL opens the dialler with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				getContext().startActivity(intent);
			}
		}
	}
}
