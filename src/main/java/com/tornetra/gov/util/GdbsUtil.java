/*
 * Builds and rewrites service page URLs. It appends the access token, device id, division and
 * function flag to a base address, appends an extra parameter once, and swaps the division
 * parameters for the current division's values.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.text.TextUtils;

import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.Division;

public class GdbsUtil {
	/**
	 * Finds the last &-separated piece holding divisionCode= or divisionName= and replaces that
	 * text everywhere with the value from Constant.mCurrDivision, which must then be set. Example:
	 * "p?a=1&divisionCode=100" becomes "p?a=1&divisionCode=200" when the current code is 200.
	 */
	public static String handelDivisionUrl(String url){
		String[] parameters = url.split("&");
		String divCodeParameter = "";
		String divNameParameter = "";
		if(parameters != null && parameters.length > 0){
			int index = 0;
			for (int i = 0; i < parameters.length; i++) {
				index = parameters[i].indexOf("divisionCode=");
				if(index != -1){
					divCodeParameter = parameters[i].substring(index);
				}
				index = parameters[i].indexOf("divisionName=");
				if(index != -1){
					divNameParameter = parameters[i].substring(index);
				}
			}
		}
		if(!TextUtils.isEmpty(divCodeParameter)){
			url = url.replace(divCodeParameter, "divisionCode=" + Constant.mCurrDivision.getDivisionCode());
		}
		if(!TextUtils.isEmpty(divNameParameter)){
			url = url.replace(divNameParameter, "divisionName=" + Constant.mCurrDivision.getDivisionName());
		}
		return url;
	}

    public static String handOpenSelfPageUrl(String oparam, String url) {
        // Adds oparam after "?" or "&" only when it is non-empty and not already in the url.
        if (!TextUtils.isEmpty(oparam) && !url.contains(oparam)) {
            url = url + (url.contains("?") ? "&" : "?") + oparam;
        }
        return url;
    }

	public static String createShortCutUrl(Context context, Division division, String funcFlag){
		return createWebUrl(context, "https://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/transit.jsp?gdbsAppRemark=transit", division, funcFlag);
	}
	public static String createDivisionUrl(Context context, Division division, String funcFlag){
		return createWebUrl(context, "https://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/transit.jsp", division, funcFlag);
	}

	public static String createWebUrl(Context context, String url, Division division, String funcFlag){
		String tokenId = "";
		// With no logged-in user the token is appended empty.
		if(UserManager.getInstance().getUser() != null){
			tokenId = UserManager.getInstance().getUser().getAcess_token();
		}
		// Both the ASCII and the full-width question mark count as an existing query.
		if(url.indexOf("?") > -1 || url.indexOf("？") > -1){
			url += "&tokenId="+tokenId;
		}else {
			url += "?tokenId="+tokenId;
		}
		url +="&deviceId=" + Machine.getAndroidId(context)
			+"&divisionName=" + division.getDivisionName()
			+"&divisionCode=" + division.getDivisionCode()
			+"&funcFlag=" + funcFlag;
		return url;
	}
}
