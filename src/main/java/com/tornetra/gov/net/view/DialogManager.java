package com.tornetra.gov.net.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Makes the progress dialogs shown while a request runs. */
public class DialogManager {

	public static Dialog getProgressMsgDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
