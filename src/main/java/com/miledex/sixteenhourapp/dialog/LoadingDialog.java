/*
 * Keeps the showing loading dialog in one static slot. Each create call first closes whatever the
 * slot holds, then fills it only when show succeeds. cancelDialog empties the slot before
 * dismissing.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miledex.sixteenhourapp.utils.DisplayUtil;

/**
 * 全局唯一的加载提示框：新建时会关闭上一个
 */
public class LoadingDialog {

	/**
	 * Cleared only by cancelDialog, which a later create call also runs.
	 */
	private static Dialog loadingDialog;

	public static void createLoadingDialog(Context context, String msg) {
		createLoadingDialog(context, msg, true);
	}

	/**
	 * @param cancelable 是否允许按返回键关闭
	 */
	public static void createLoadingDialog(Context context, String msg, boolean cancelable) {
		// Runs even when the context is finishing, so the old dialog closes whether or not a new
		// one appears.
		cancelDialog();
		// A finishing Activity cannot host a new window, so nothing is shown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		int padding = DisplayUtil.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// With 16 dp padding the sides get 32 dp and the top and bottom 16 dp.
		layout.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(DisplayUtil.dip2px(context, 8));
		layout.setBackground(background);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, padding / 2, 0, 0);
		text.setText(msg);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			// A clear window background lets only the rounded dark layout show.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
			// Assigned only after show succeeds, so a failed show leaves the slot empty.
			loadingDialog = dialog;
		} catch (Exception e) {
			// 界面已不可用，不显示
		}
	}

	/**
	 * 关闭加载框；没有显示中的加载框时什么也不做
	 */
	public static void cancelDialog() {
		Dialog dialog = loadingDialog;
		// The slot is emptied before dismissing, so it never keeps a stale dialog even if dismiss
		// throws.
		loadingDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所属界面已销毁
			}
		}
	}
}
