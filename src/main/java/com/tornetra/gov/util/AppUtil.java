/*
 * Static helpers for an Android app: query installed packages (existence, info, icon, version,
 * launcher list), launch or uninstall them, start activities while catching the usual launch
 * exceptions, add or remove child views without duplicates, pick file-type icons, show a
 * single-choice dialog and check simple number formats. The methods keep no state of their own;
 * each call goes straight to the PackageManager, the given ViewGroup or the given string. Most
 * lookups report failure with a default value (false, null, 0, "0.0" or an empty list) plus a log
 * or stack trace rather than by throwing, though several still need a non-null context.
 */
package com.tornetra.gov.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.AppBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	private static final String TAG = "AppUtil";
    /**
     * Name given to a launcher entry whose label loads as null in getAllAppItems.
     */
    private static final String DEFAULT_APP_NAME = "  ";
	
	/**
	 * Returns false when the context is null or the package is not installed; the lookup exception
	 * is logged, not thrown.
	 */
	public static boolean isAppExist(Context context, String pkgName) {
		boolean bAppExist = false;
		try {
			if (context != null){
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
				if (packageInfo != null) bAppExist = true;
			}
		} catch (PackageManager.NameNotFoundException e) { // 未安装
			LogUtils.log(TAG, e);
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		}
		return bAppExist;
	}
	
	
	/**
	 * 尝试启动Activity.
	 * 
	 * @param context
	 * @param intent
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		// A null context is ignored silently; only ActivityNotFoundException and SecurityException
		// are caught and logged, so any other failure still reaches the caller.
		if (null == context){
			return ;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			LogUtils.log(TAG, "saveStartActivity err " + ex.getMessage());
		} catch (SecurityException ex) {
			LogUtils.log(TAG, "saveStartActivity err " + ex.getMessage());
		}
	}
	
	/**
	 * Same contract as safeStartActivity, but the result comes back to the activity's
	 * onActivityResult under requestCode.
	 */
	public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
		if (null == activity){
			return ;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException ex) {
			LogUtils.log(TAG, "saveStartActivityForResult err " + ex.getMessage());
		} catch (SecurityException ex) {
			LogUtils.log(TAG, "saveStartActivityForResult err " + ex.getMessage());
		}
	}
	
	/**
	 * 开启相应包名的Activity
	 * @param context
	 * @param pkgName
	 */
	public static void safeStartActivityFromPkg(Context context,String pkgName){
		// The context is used without a null check; a package with no launch intent does nothing.
		PackageManager packageManager = context.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
		if(launchIntent != null){
			try {
				context.startActivity(launchIntent);
			} catch (ActivityNotFoundException ex) {
				LogUtils.log(TAG, "saveStartActivityForResult err " + ex.getMessage());
			} catch (SecurityException ex) {
				LogUtils.log(TAG, "saveStartActivityForResult err " + ex.getMessage());
			}
		}
	}

	/**
	 * Returns null on any lookup failure, including a package that is not installed.
	 */
	public static PackageInfo getAppPackageInfo(Context context, String packageName){
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return packageInfo;
	}
	
	public static Drawable getAppDrawable(Context context,String pkgName){
		Drawable icon = null;
		PackageManager pManager = null;
		PackageInfo pkgInfo = null;
		// A null context or package name yields null without touching the package manager.
		if(context != null && pkgName != null){
			pManager = context.getPackageManager();
			try {
				pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
				if (pkgInfo != null && pkgInfo.applicationInfo != null) {
					icon = pkgInfo.applicationInfo.loadIcon(pManager);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return icon;
	}
	
	/**
	 * 获取指定包名的版本号
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static int getVersionCodeByPkgName(Context context,String pkgName){
		// Returns 0 for a null name or an uninstalled package; the context must be non-null.
		int code = 0;
		if(pkgName != null){
			PackageManager packageManager = context.getPackageManager();
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = packageManager.getPackageInfo(pkgName, 0);
				code = pkgInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.log(TAG, "getVersionCodeByPkgName="+ pkgName + " has " + e.getMessage());
			}
		}
		return code;
	}

	public static String getVersionNameByPkgName(Context context,String pkgName){
		// Returns "0.0" when the name is null or the package is missing.
		String versionName = "0.0";
		if(pkgName != null){
			PackageManager packageManager = context.getPackageManager();
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = packageManager.getPackageInfo(pkgName, 0);
				versionName = pkgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	
	/**
	 * Opens the system uninstall screen for the package; exceptions from startActivity are not
	 * caught here, unlike the safe helpers.
	 */
	public static void uninstallPackage(Context context, String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}
	
	/**
	 * Lists launcher activities as AppBean items, optionally with icon and label. When
	 * isContainSys is false, apps flagged as system apps are dropped, and this app's own package
	 * is always left out. The try wraps the whole loop, so the first exception ends it and the
	 * items gathered so far are returned.
	 */
	public static List<AppBean> getAllAppItems(Context context , boolean isGetIco,boolean isContainSys){
		List<AppBean> allAPPItems = new ArrayList<AppBean>();
		if(context != null){
			PackageManager pManager = context.getPackageManager();
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
			if(apps != null){
				try{
					for(ResolveInfo resolveInfo : apps){
						AppBean item = new AppBean();
						PackageInfo pkgInfo = null;
						item.mPkgName = resolveInfo.activityInfo.packageName;
						item.mMainClassName = resolveInfo.activityInfo.name;
						// FLAG_SYSTEM is one bit of the flags mask, so a non-zero AND marks a
						// system app.
						if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
							item.mIsSysApp = true;
						}else{
							item.mIsSysApp = false;
						}
						if(!isContainSys && item.mIsSysApp){
							continue;
						}
						// Duplicates are judged by AppBean equality; only a new item pays for the
						// package lookup and icon loading.
						if(!allAPPItems.contains(item)){
							pkgInfo = pManager.getPackageInfo(item.mPkgName, 0);
							if(pkgInfo != null){
								item.mVersion =  pkgInfo.versionName;
								item.mVersioncode = pkgInfo.versionCode; 
							}
							// Without isGetIco the icon and mAPPName are left unset.
							if(isGetIco){
								item.mIcon = resolveInfo.loadIcon(pManager);
								CharSequence label = resolveInfo.loadLabel(pManager);
								if (label != null) {
									item.mAPPName = label.toString();
								}else {
									item.mAPPName = DEFAULT_APP_NAME;
								}
							}
							if(!item.mPkgName.equals(context.getPackageName())) {
								allAPPItems.add(item);
							}
						}
					}
				}catch(Exception e){
					LogUtils.log(TAG,e);
				}
			}
		}
		return allAPPItems;
	}

	/**
	 * Adds the view only if it is not already a direct child of root, compared by identity; null
	 * arguments are ignored.
	 */
	public static void safeAddView(ViewGroup root, View view) {
		if (null == root || null == view)
			return;
		int count = root.getChildCount();
		for (int i = 0; i < count; ++i) {
			if (root.getChildAt(i) == view)
				return;
		}
		root.addView(view);
	}

	/**
	 * Removes the view if it is a direct child of root; null arguments are ignored.
	 */
	public static void safeRemoveView(ViewGroup root, View view) {
		if (null == root || null == view)
			return;
		int count = root.getChildCount();
		for (int i = 0; i < count; ++i) {
			if (root.getChildAt(i) == view){
				root.removeView(view);
			}
		}
	}
	
	/**
	 * Reads the package name from an APK file at absPath without installing it; returns null when
	 * the archive cannot be parsed.
	 */
	public static String getPkgName(String absPath, Context context) {
		String packageName = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(absPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName; // 得到包名
		}
		return packageName;
	}
	
	/**
	 * Opens url with ACTION_VIEW in a new task, which lets a non-Activity context start it.
	 * Returns false for a null context or when no activity handles the URI, and true otherwise.
	 */
	public static boolean Update(String url, Context context) {
		boolean state = false;
		if (context != null) {

			Uri uri = Uri.parse(url);
			if (uri != null) {
				Intent browser = new Intent(Intent.ACTION_VIEW, uri);
				browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(browser);
				} catch (ActivityNotFoundException e) {
					return state;
				}
			}
			state = true;
		}
		return state;
	}
	
	/**
	 * Maps an extension without the dot to a drawable id; matching is exact and case-sensitive, so
	 * "JPG" or ".jpg" fall to file_normal, and a null str throws.
	 */
	public static int getFileIcon(String str) {
		int fileId = 0;
		
		if (str.equals("jpg") || str.equals("png")) {
			fileId = R.drawable.file_image;
		} else if (str.equals("pdf")) {
			fileId = R.drawable.file_pdf;
		} else if (str.equals("ppt")) {
			fileId = R.drawable.file_ppt;
		} else if (str.equals("doc") || str.equals("txt")) {
			fileId = R.drawable.file_word;
		} else if (str.equals("xls")) {
			fileId = R.drawable.file_xls;
		} else if (str.equals("zip")) {
			fileId = R.drawable.file_zip;
		} else {
			fileId = R.drawable.file_normal;
		}
		return fileId;
	}
	/**
	 * arrays is an array resource id, and the first item starts checked. Picking an item passes
	 * its index to the listener and then dismisses the dialog.
	 */
	public static void showDialog(Context context , int arrays , final OnSingleChoiceListener listener){
		Dialog dialog = new AlertDialog.Builder(context)
		.setSingleChoiceItems(arrays, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onSingleChoiceListener(which);
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
		
	/**
	 * After trimming, keeps only the characters whose code is 44 or 48 to 57, in their original
	 * order; input with no such characters returns an empty string.
	 */
	public static String getStringNum(String s) { 
		s = s.trim();
		String digits = "";  
		if (s != null && !"".equals(s)) {   
			for (int i = 0; i < s.length(); i++) {    
				int value = s.charAt(i);
				if(value==44||(value>=48&&value<=57))
				{
					digits += s.charAt(i);
				}
				}  }
		 
	return digits; 
	}
	
	/**
	 * 验证固定电话
	 * @param phone
	 * @return
	 */
	public static boolean checkTelFormat(String phone){  
		boolean state = false;
	    // Splits on "-": a valid number has one to three parts, each three to eight digits long.
	    // "123-4567" gives parts of 3 and 4 digits and passes; "12-345" fails on the two-digit
	    // part.
	    String[] subStr = phone.split("-");  
	    if (subStr.length < 1 || subStr.length > 3)  
	        return state;  
	    for (int i = 0; i < subStr.length; i++){  
	        String str = subStr[i];  
	        if (str.length() > 8 || str.length() < 3)  
	            return state;  
	           
	        if (!isNumeric(str)){  
	            return state;  
	        }  
	    }  
	    state = true;
	    return state;  
	}
	
	public static boolean isNumeric(String str){ 
		    // The pattern allows zero digits, so an empty string counts as numeric.
		    Pattern pattern = Pattern.compile("[0-9]*"); 
		    Matcher isNum = pattern.matcher(str);
		    if( !isNum.matches() ){
		        return false; 
		    } 
		    return true; 
	}   

	/**
	 * Callback for showDialog, given the index of the chosen item.
	 */
	public interface OnSingleChoiceListener{
		public void onSingleChoiceListener(int which);
	}
}
