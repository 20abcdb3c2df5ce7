/*
 * Static helpers that turn loosely typed objects into String, Boolean, Date or Integer with
 * fallbacks. They also format byte counts, compute percentages, loop a value through a converter,
 * and look up this process's name once.
 */
package com.quaviro.touch.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Date;

import org.json.JSONObject;

public class Util {
	/**类型安全的转化*/
	public static String toString(Object value){
		// JSONObject.NULL is treated like null, so both give "" instead of the text "null".
		if(value != null && value != JSONObject.NULL)
			return value.toString();
		else
			return "";
	}
	/** 若不是null返回obj，否则返回默认值 */
	public static <T> T def(T obj, T defaultValue) {
		if (obj != null)
			return obj;
		return defaultValue;
	}
	/**循环直到指定函数判断结果为false*/
	public static <T> void incursive (T variable, Method.Func1<T,Boolean> judge,Method.Func1<T,T> converter){
		T tmp = variable;
		// Stops once the value is null or judge returns false; judge runs before each conversion,
		// so converter never gets a value judge rejected.
		while(tmp != null && judge.invoke(tmp)){
			tmp = converter.invoke(tmp);
		}
	}
	/**格式化尺寸*/
	public static String FormatFileSize(float FileSize) {
		String FormatedFileSize = "";
		// Thresholds use powers of 1024, e.g. 1536 gives "1.50 K" and 500 gives "500.00 b".
		if (FileSize >= 1024 * 1024 * 1024) {
			FormatedFileSize = String.format("%.2f G",
					FileSize / (1024.0 * 1024.0 * 1024.0));
		} else if (FileSize >= 1024 * 1024) {
			FormatedFileSize = String.format("%.2f M", FileSize / (1024.0 * 1024.0));
		} else if (FileSize >= 1024) {
			
			FormatedFileSize = String.format("%.2f K", FileSize / (1024.0));
		} else {
			FormatedFileSize = String.format("%.2f b", FileSize);
		}
		return FormatedFileSize;
	}
	protected static String curProcessName = null;
	public static String getCurProcessName(Context context) {
		// The name is cached in a static field after the first successful lookup; if no running
		// process matches this pid, "" is returned and the search repeats on the next call.
		if (curProcessName == null) {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					curProcessName = appProcess.processName;
					break;
				}
			}
		}

		return curProcessName == null ? "" : curProcessName;
	}
	/**获取进度值*/
	public static int getProgress(long Progress , long MaxProgress){
		// The percentage is truncated toward zero, e.g. 25 of 200 gives 12.
		return (int) (Progress * 100.0 / MaxProgress);
	}
	/**类型安全的取值*/
	public static Boolean getBoolean(Object object){
		return getBoolean(object,false);
	}
	/**类型安全的取值，并返回默认值*/
	public static Boolean getBoolean(Object object,Boolean defaultValue){
		Boolean result = defaultValue;
		if(object != null)
			try{
				result = (Boolean)object;
			}catch(Exception ex){
				// A non-Boolean fails the cast and falls back to its text: "1" or "true" in any
				// case gives true, and anything else gives false.
				String value = object.toString().toLowerCase();
				result = (value.equals("1") || value.equals("true")); 
			}
		return result;		
	}
	/**类型安全的取值*/
	public static Date getDate(Object object){
		return getDate(object,null);
	}
	/**类型安全的取值，并返回默认值*/
	public static Date getDate(Object object,Date defaultValue){
		Date result = defaultValue;
		if(object != null){
			// Only a Long or a numeric String becomes a Date, read as epoch milliseconds; other
			// types keep the default.
			if(object instanceof Long){
				try{
					result = new Date((Long)object); 
				}catch(Exception ex){
				}
			}else if (object instanceof String){
				String value = (String)object;
				try{
					result = new Date(Long.parseLong(value));
				}catch(Exception ex){
				}
			}
		}
		return result;
	}
	/**类型安全的取值*/
	public static Integer getInteger(Object object){
		return getInteger(object,null);
	}
	/**类型安全的取值，并返回默认值*/
	public static Integer getInteger(Object object,Integer defaultValue){
		Integer result = null;
		if(object instanceof Integer){
			result = (Integer)object;
		}else{
			result = defaultValue;
			// Non-Integers are parsed from their text, so the String "42" or a Long 42 gives 42; a
			// null or unparsable value keeps the default.
			try{
				String value = object.toString();
				result = Integer.parseInt(value);
			}catch(Exception ex){
			}
		}
		return result;
	}
}
