/*
 * Static helpers for the app version (looked up through the application instance), a persisted
 * device ID, soft keyboard control and clipboard copy. They share no state beyond the device-ID
 * preferences file.
 */
package com.miledex.sixteenhourapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.util.UUID;

/**
 * 通用工具：版本号、设备标识、软键盘、剪贴板
 */
public class Utils {

	private static final String DEVICE_PREF = "device_info";
	private static final String DEVICE_KEY = "device_id";

	/**
	 * Uses SixteenHourAppApplication.getInstance, so the application must already have run
	 * onCreate. Any lookup failure gives null, which both version getters handle.
	 */
	private static PackageInfo packageInfo() {
		Context context = SixteenHourAppApplication.getInstance().getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** 当前应用的versionCode */
	@SuppressWarnings("deprecation")
	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/** 当前应用的versionName */
	public static String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 设备标识：优先ANDROID_ID，取不到时生成一个UUID并保存，之后一直使用它
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE);
		// A stored ID wins, so once saved the value stays fixed even if ANDROID_ID later differs.
		String id = sp.getString(DEVICE_KEY, null);
		if (id != null) {
			return id;
		}
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			// Fallback: a random UUID with its dashes removed, 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
		}
		// commit writes synchronously, so the ID is on disk before it is returned.
		sp.edit().putString(DEVICE_KEY, id).commit();
		return id;
	}

	/** 隐藏当前界面的软键盘 */
	public static void keyboardHide(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// The decor view supplies a window token when no view has focus.
			view = activity.getWindow().getDecorView();
		}
		hideInput(activity, view);
	}

	/** 让输入框获得焦点并弹出软键盘 */
	public static void keyboardShow(final EditText editText) {
		// Deferred through the view's post, so the focus request runs later on the UI thread
		// rather than during this call.
		editText.post(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a view there is no window token to hide from, so nothing happens.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 软键盘显示时隐藏，隐藏时显示 */
	public static void toggleInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// A null text is copied as an empty string under the label "text".
			cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}

	/** 以数字开头、依次含“天”和“小时”的倒计时文字（如"3天12小时"）返回true */
	public static boolean isNumeric(String str) {
		// matches requires the whole string to fit: "3天12小时" and "3天12小时后" pass, while "剩3天12小时"
		// and "3天" fail.
		return str != null && str.matches("\\d+天\\d+小时.*");
	}
}
