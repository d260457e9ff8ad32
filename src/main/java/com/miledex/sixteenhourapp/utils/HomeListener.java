/*
 * Turns system-dialog close broadcasts into Home callbacks. startWatch registers one receiver on
 * the given context and stopWatch removes it; repeated calls to either have no further effect. The
 * receiver reads the broadcast's "reason" extra and calls the listener only for the home-key and
 * recent-apps reasons.
 */
package com.miledex.sixteenhourapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键（系统发出的ACTION_CLOSE_SYSTEM_DIALOGS广播）
 */
public class HomeListener {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;
	private HomeReceiver mReceiver;

	public HomeListener(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// Guards against registering a second receiver when this is called again.
		if (mReceiver == null) {
			mReceiver = new HomeReceiver();
			mContext.registerReceiver(mReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// 未注册
			}
			// Cleared even when unregistering failed, so a later startWatch registers afresh.
			mReceiver = null;
		}
	}

	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no listener is set are dropped, not queued.
			if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				// The recent-apps reason is reported as a long press.
				mListener.onHomeLongPressed();
			}
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
