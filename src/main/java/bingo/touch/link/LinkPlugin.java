/*
 * Cordova plugin that turns a JavaScript "payByWX" call into a WeChat payment screen. execute
 * sends the action to payByWX, which reads seven string fields from the first argument and refuses
 * the call if any of them is empty. Otherwise it starts WXPayActivity with those fields as extras.
 * Before starting it, the caller's callback is stored on the hosting BTActivity, whose payReceiver
 * answers it when a broadcast carries the payment result.
 */
package bingo.touch.link;

import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.touch.BTPlugin;
import com.quaviro.touch.WXPayActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkPlugin extends BTPlugin{
	
	protected CallbackContext callbackContext ;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Every action returns true; only payByWX does any work, and other actions get no
		// callback.
		if("payByWX".equals(action)){
			// A missing key or a non-object first argument makes getJSONObject or getString throw
			// JSONException, which is caught here and answered with the parameter-error message.
			try {
				payByWX(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error("参数错误，请联系管理员！");
			}
		}
		return true;
	}
	
	/**
	 * 微信支付
	 * {appid,noncestr,package,partnerid,prepayid,sign,timestamp}
	 * @param args
	 * @throws Exception
	 */
	private void payByWX(JSONArray args , CallbackContext callbackContext) throws Exception{
		JSONObject jsonObject = args.getJSONObject(0);
		// activity is null until BTPlugin.initialize has run; in that case the call is refused
		// instead of starting the payment screen.
		if(activity == null){
			callbackContext.error("抱歉，当前版本不支持！");
		}else{
			String appid = jsonObject.getString("appid"), noncestr = jsonObject.getString("noncestr"),
					apppackage = jsonObject.getString("package"), partnerid = jsonObject.getString("partnerid"),
					prepayid = jsonObject.getString("prepayid"), sign = jsonObject.getString("sign"),
					timestamp = jsonObject.getString("timestamp");
			
			if( TextUtils.isEmpty(appid) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(apppackage) || 
					TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(sign) ||
					TextUtils.isEmpty(timestamp)){
				callbackContext.error("参数错误，请联系管理员！");
			}else{
				Intent intent = new Intent(activity, WXPayActivity.class);
				intent.putExtra("appid", appid);
				intent.putExtra("noncestr", noncestr);
				intent.putExtra("package", apppackage);
				intent.putExtra("partnerid", partnerid);
				intent.putExtra("prepayid", prepayid);
				intent.putExtra("sign", sign);
				intent.putExtra("timestamp", timestamp);
				// This must be set before startActivity because BTActivity.payReceiver calls
				// success on this field when the result broadcast arrives; each new call replaces
				// the previous callback.
				activity.callbackContext = callbackContext;
				activity.startActivity(intent);
			}
		}
	}

}
