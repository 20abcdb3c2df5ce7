package com.tornetra.gov.ui.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;

import java.util.ArrayList;

/**
 * Content of the dialog that lists a window's phone numbers; tapping one opens the dialer with it.
 * The host dialog binds the cancel row (phone_cancel).
 */
public class PhoneChooseDialog extends LinearLayout {

	public PhoneChooseDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(String title, ArrayList<String> numbers) {
		((TextView) findViewById(R.id.phone_title)).setText(title);
		LinearLayout list = (LinearLayout) findViewById(R.id.phone_list);
		list.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String number : numbers) {
			TextView row = (TextView) inflater.inflate(R.layout.item_phone_choose, list, false);
			row.setText(number);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + number));
					getContext().startActivity(intent);
				}
			});
			list.addView(row);
		}
	}
}
