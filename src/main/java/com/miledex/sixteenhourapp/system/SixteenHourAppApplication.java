/*
 * Holds process-wide state and is created by the platform. onCreate publishes the instance,
 * restores login data and sets up image loading. The remaining fields are in-memory flags and
 * values read and written through getters and setters. Activities register through addActivity,
 * and onTerminate finishes every one that is still open.
 */
package com.miledex.sixteenhourapp.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序入口：保存登录状态、版本信息和已打开的界面
 */
public class SixteenHourAppApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance must not be used before then.
	 */
	private static SixteenHourAppApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();
	private boolean loginState = false;
	private boolean newVersion = false;
	/** [0]更新内容 [1]下载地址 [2]发布时间 [3]大小 [4]版本名，无新版本时为null */
	private String[] versionInfo;
	private int currentPage = 0;

	public static SixteenHourAppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code that runs during the rest of onCreate can already reach the instance.
		instance = this;
		// 冷启动时从SharedPreferences恢复登录信息
		LoginAccount.getInstance().getLoginInfo(this);
		BitmapUtils.initImageLoader();
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public void addActivity(Activity activity) {
		// 已结束的界面不再保留
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 退出程序：结束所有登记过的界面
	 */
	@Override
	public void onTerminate() {
		// Iterates over a copy, so the loop is unaffected if the list changes while activities
		// finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		super.onTerminate();
	}

	public boolean isLoginState() {
		return loginState;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public String[] getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String[] versionInfo) {
		this.versionInfo = versionInfo;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
