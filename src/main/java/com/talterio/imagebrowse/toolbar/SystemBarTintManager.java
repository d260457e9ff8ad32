/*
 * Colours the status bar for an activity. If the window has a translucent status bar, a
 * status-bar-high view is pinned to the top of the decor view and coloured. Otherwise, on API 21
 * and up, the window's status bar colour is set and the first colour is kept for restoring. Each
 * setter calls apply, so they may be called in any order.
 */
package com.talterio.imagebrowse.toolbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色。窗口为半透明状态栏时，在 decor view 顶部垫一块状态栏高的着色 View；
 * 否则（API 21+）直接设置窗口的状态栏颜色。
 */
public class SystemBarTintManager {

	private final Activity activity;
	private final Window window;
	private View tintView;
	private int originalColor;
	private int tintColor = Color.BLACK;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
		this.window = activity.getWindow();
		// The translucent flag is read only once, here, so changing it later does not switch
		// methods.
		boolean translucent = (window.getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (translucent) {
			Resources res = activity.getResources();
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			// If the platform dimension cannot be found, the tint view has zero height and shows
			// nothing.
			int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
			tintView = new View(activity);
			// Hidden until tinting is enabled, so creating the manager alone changes nothing on
			// screen.
			tintView.setVisibility(View.GONE);
			((ViewGroup) window.getDecorView()).addView(tintView,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		} else if (Build.VERSION.SDK_INT >= 21) {
			// Saved so that disabling the tint puts the window's own colour back.
			originalColor = window.getStatusBarColor();
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
		apply();
	}

	public void setStatusBarTintResource(int colorResId) {
		// Only stores the colour and re-applies it; it shows only while tinting is enabled.
		tintColor = activity.getResources().getColor(colorResId);
		apply();
	}

	/**
	 * Below API 21 without a translucent window, neither branch runs, so nothing changes.
	 */
	private void apply() {
		if (tintView != null) {
			tintView.setBackgroundColor(tintColor);
			tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		} else if (Build.VERSION.SDK_INT >= 21) {
			if (enabled) {
				// setStatusBarColor only takes effect while the window draws the system bar
				// backgrounds, which this flag turns on.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(tintColor);
			} else {
				// The flag stays set; restoring the saved colour is what removes the tint.
				window.setStatusBarColor(originalColor);
			}
		}
	}
}
