/*
 * Wraps two private SharedPreferences files behind static getters and setters. Every write uses
 * commit(), which stores the value synchronously and blocks the caller until it is written. The
 * launch counter lives in the main file as a string, and only the other file can be cleared as a
 * whole.
 */
package com.miledex.sixteenhourapp.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具。
 * 主存储保存一般设置；"other"存储保存版本提示等可整体清空的设置。
 */
public class PreferenceUtils {

	private static final String PREF_NAME = "sixteenhour_pref";
	private static final String OTHER_PREF_NAME = "sixteenhour_other_pref";
	private static final String KEY_LAUNCH_COUNT = "launch_count";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences other(Context context) {
		return context.getSharedPreferences(OTHER_PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 启动次数（引导页记录之前为"0"）。 */
	public static String getLaunchCount(Context context) {
		// Returns text, not a number, so callers compare or parse it.
		return pref(context).getString(KEY_LAUNCH_COUNT, "0");
	}

	/** 记录一次启动：启动次数加一。 */
	public static void recordLaunch(Context context) {
		int count;
		// A non-numeric stored value restarts the count, so it becomes "1".
		try {
			count = Integer.parseInt(getLaunchCount(context));
		} catch (NumberFormatException e) {
			count = 0;
		}
		// Example: a stored "3" becomes "4".
		pref(context).edit().putString(KEY_LAUNCH_COUNT, String.valueOf(count + 1)).commit();
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return pref(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		// getInt throws ClassCastException if the key holds a non-int value, such as one written
		// by setPrefString.
		return pref(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).commit();
	}

	public static String getOtherPreferences(Context context, String key, String defaultValue) {
		return other(context).getString(key, defaultValue);
	}

	public static void setOtherPreferences(Context context, String key, String value) {
		other(context).edit().putString(key, value).commit();
	}

	public static void clearOtherPreferences(Context context) {
		// Removes every key in the other file only; the main file and the launch count are
		// untouched.
		other(context).edit().clear().commit();
	}
}
