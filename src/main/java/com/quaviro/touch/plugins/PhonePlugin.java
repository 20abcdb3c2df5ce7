/*
 * Cordova plugin that hands phone numbers to the system: "sms" opens a message composer with
 * number and body prefilled, and "dial" starts a call at once through ACTION_CALL.
 */
package com.quaviro.touch.plugins;

import android.content.Intent;
import android.net.Uri;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class PhonePlugin extends BTPlugin {
	public final String ACTION_SEND_SMS = "SendSMS";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;

		if (action.equals("sms")) {
			try {
				String telNum = args.getString(0);
				Uri smsToUri = Uri.parse("smsto:" + telNum);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", args.getString(1));
				cordova.getActivity().startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.equals("dial")) {
			String telNum = args.getString(0);
			// An empty number returns false and starts nothing; actions other than sms and dial
			// return true without doing anything.
			if (!"".equals(telNum)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ telNum));
				this.cordova.getActivity().startActivity(intent);
			} else {
				result = false;
			}
		}
		return result;
	}

}
