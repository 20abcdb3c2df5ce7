/*
 * Holds app-wide constants and mutable static state: storage paths, page size, colors, screen
 * metrics and scale rates, the division list and the current division. The singleton instance acts
 * as the HTTP listener that fills sDivisionList: getDivisionByCode starts a doListDivision request
 * when the list is empty, and onSuccess stores the returned list, so lookups return null until
 * that request has completed. initMetrics must run with a context before sRealWidth, sRealHeight,
 * sXRate and sYRate hold real values.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.cache.JSONCache;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;

import java.util.List;

/**
 * 全局常量与状态
 * 
 */
public class Constant implements HttpListener {
	public static final String ACTION_PHOTO = "com.jiubang.goscreenlock.action.getphoto";
	public static final String TAG_PHOTO = "photo";
	public static final String GD_CODE = "440000";
	public static List<Division> sDivisionList;
	public static Division mCurrDivision;
	public static Constant sInstance;
	public static boolean sGetLocation;
	public static boolean sIsFirstToHome=false;
	public static AMapLocation sCurrLocation;
	public static Division sLocationDivision;
	public static final String APP_GUIDE="http://wap.gdbs.gov.cn/gdbsWX/donghua/index.html";

	//应用下载路径
	public static final String APP_DOWNLOAD_URL="http://dwz.cn/1h2i2h";
	
	//实名认证地址
	public static final String APP_TYSFRZ_URL = "http://203.0.113.82/gdbsServiceTest/wap/mobileH/test.jsp";
	
	//我的专属订制地址
	public static final String MY_EXCLUSIVE_URL = "http://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/jsp/zswy/zswy.jsp?zjhm=";
	
	public final static int S_DEFAULT_WIDTH = 1080;
	public final static int S_DEFAULT_HEIGHT = 1920;

	public static final String PAGE_SIZE = "20";
	public static final String PAGE_LOAD_TOAST = "已经是最后一页了！";
	
	public static final String sPicturePath = "/DCIM";
	/**
	 * These paths are built once from the external storage directory when the class loads.
	 */
	public static final String PATH_DIR = Environment.getExternalStorageDirectory() + "/govapp/";
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/gdbs/";
	public static final String sPictureCompressPath = Environment.getExternalStorageDirectory() + "/gdbs/upload_pictures/";
	public static final String STUFF_PATH = Environment.getExternalStorageDirectory() + "/gdbs/Documents";
	public static int sRealWidth = 720;
	public static int sRealHeight = 1280;
	public static int sStatusBarHeight = 0;
	public static boolean sIsfullscreen = false;

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static Constant getInstance() {
		if (sInstance == null) {
			sInstance = new Constant();
		}
		return sInstance;
	}

	public static int sYellowBtn = 0xffe98c52;
	public static int sYellowColor = 0xfff88532;
	public static int sBlueColor = 0xff0a82f5;
	public static int sTitle3BgColor = 0xfff3f3f3;
	public static int sBlack10Color = 0x1a000000;
	public static int sBlack54Color = 0x8a000000;
	public static int sBlack87Color = 0xa4000000;
	
	/**
	 * Sets the in-memory division and persists its name, code and parent code under three cache
	 * keys; division must be non-null, since its getters are called directly.
	 */
	public static void setCurrDivision(Context context, Division division) {
		mCurrDivision = division;
		JSONCache.saveCache(context, "curr_division_name",
				mCurrDivision.getDivisionName());
		JSONCache.saveCache(context, "curr_division_code",
				mCurrDivision.getDivisionCode());
		JSONCache.saveCache(context, "curr_division_parent_code",
				mCurrDivision.getParentDivisionCode());
	}

	/**
	 * Returns the division whose code equals code, or null. With no list yet it only fires the
	 * request and returns null, so callers must ask again after onSuccess has run.
	 */
	public Division getDivisionByCode(Context context, String code) {
		if (sDivisionList == null || sDivisionList.size() == 0) {
			Http.getInstance(context, this).doListDivision(null);
			return null;
		}
		for (int i = 0; i < sDivisionList.size(); ++i) {
			if (sDivisionList.get(i).getDivisionCode().equals(code)) {
				return sDivisionList.get(i);
			}
		}
		return null;
	}

	public static int getStatusBarHeight(Context c) {
		// A positive cached height is returned at once; a failed lookup leaves 0, so the next call
		// tries again.
		if (sStatusBarHeight > 0) {
			return sStatusBarHeight;
		}
		try {
			// Reads the platform's internal status_bar_height resource id by reflection and
			// converts it to pixels for this context.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			int id = Integer.parseInt(dimenClass.getField("status_bar_height")
					.get(dimens).toString());
			sStatusBarHeight = c.getResources().getDimensionPixelSize(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sStatusBarHeight;
	}

	/**
	 * Example: a 720x1280 display that is not fullscreen, with a 50 px status bar, gives
	 * sRealHeight 1230, sXRate 720/1080 = 0.667 and sYRate 1230/1920 = 0.641.
	 */
	public static void initMetrics(Context c) {
		DisplayMetrics dm;
		dm = c.getResources().getDisplayMetrics();
		Constant.sRealWidth = dm.widthPixels;
		if (sIsfullscreen) {
			Constant.sRealHeight = dm.heightPixels;
		} else {
			Constant.sRealHeight = dm.heightPixels - getStatusBarHeight(c);
		}

		sXRate = Constant.sRealWidth / (float) (S_DEFAULT_WIDTH);
		sYRate = Constant.sRealHeight / (float) (S_DEFAULT_HEIGHT);
		LogUtils.log("ddd", "sYRate =" + sYRate + "Constant.sRealHeight ="+ Constant.sRealHeight);
	}
	

	public static int dpToPx(Context c, int dp){
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		// Scales by the horizontal physical dpi rather than the density bucket: with xdpi 320 and
		// DENSITY_DEFAULT 160, 10 dp becomes 20 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Computed once when the class initializes; initMetrics does not recompute these.
	 */
	public static int TITLE_H = ViewUtils.getPXByHeight(126);
	public static int BTN_H = ViewUtils.getPXByHeight(280);

	/**
	 * Width scale of the real screen against the 1080 px design width; stays 1 until initMetrics
	 * runs.
	 */
	public static float sXRate = 1f;

	/**
	 * Height scale against the 1920 px design height; stays 1 until initMetrics runs.
	 */
	public static float sYRate = 1f;
	
	@Override
	public void onSuccess(Object parent, HttpStatus status) {
		// Only a successful doListDivision response carrying a List replaces sDivisionList; other
		// responses are ignored.
		if (status.isSuccess()
				&& status.mRequestMethod.equals("doListDivision")
				&& parent != null) {
			if (parent instanceof List<?>) {
				sDivisionList = (List<Division>) parent;
			}
		}
	}

	@Override
	public void onHttpError(HttpStatus status) {
	}
	
	@Override
	public void onFail(HttpStatus status) {
	}

	public static int sBottomH = 0;
}
