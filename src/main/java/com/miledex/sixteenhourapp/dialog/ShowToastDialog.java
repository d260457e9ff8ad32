/*
 * Builds and shows untitled custom dialogs with a message, a confirm button and a cancel button
 * that can be shown or hidden, and each show call creates a new Dialog in mDialog. The three show
 * methods follow the same order: drop the title, set the layout, apply cancelability, size the
 * window, show it, and only then look up and fill the views. The two setters store the listeners,
 * and the click handlers read them only when a button is tapped, so a listener set after a show
 * call still applies to that dialog. Both buttons cancel the dialog first and then notify the
 * matching listener.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyWebView;

public class ShowToastDialog {
	/**
	 * Holds the dialog from the most recent show call; each call replaces it.
	 */
	private Dialog mDialog;

	/**
	 * Notified after the confirm button has cancelled the dialog.
	 */
	public interface OnDialogDissmissListener {
		void onDissmiss();
	}

	/**
	 * Notified after the cancel button has cancelled the dialog.
	 */
	public interface OnDialogCancelListener {
		void onCancel();
	}

	/**
	 * Both listeners may stay null, because every click handler checks for null before calling
	 * them.
	 */
	private OnDialogDissmissListener mDialogDissmissListener;
	private OnDialogCancelListener mDialogCancelListener;

	public ShowToastDialog() {
	}

	/**
	 * Shows toastMsg as plain text in the title view. cncelable is a boxed Boolean that is unboxed
	 * for setCancelable, so it must not be null.
	 */
	public void showDialog(String toastMsg, String buttonText, Boolean cncelable, final Context activity, boolean isShowCancelBtn) {
		mDialog = new Dialog(activity);
		// A final local copy lets each click handler cancel its own dialog even after a later show
		// call has replaced mDialog.
		final Dialog dialog = mDialog;
		// requestWindowFeature must come before setContentView, because the platform refuses
		// window features once content has been added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.chat_dialog_for_custom);
		mDialog.setCancelable(cncelable);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the value DisplayUtil.getWidth reports minus 40, so a reported 1080 gives a
		// window 1040 wide.
		lp.width = DisplayUtil.getWidth(activity)-40;
		dialogWindow.setAttributes(lp);
		mDialog.show();
		TextView ttitle = (TextView) mDialog
				.findViewById(R.id.chat_dialog_title);
		Button sure = (Button) mDialog.findViewById(R.id.custom_chat_sure);
		Button cancel = (Button) mDialog.findViewById(R.id.custom_chat_cancel);
		View line = mDialog.findViewById(R.id.custom_chat_view);
		// The divider line changes visibility together with the cancel button, so no separator is
		// left beside a lone confirm button.
		if(isShowCancelBtn){
			cancel.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			cancel.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		ttitle.setText(toastMsg);
		sure.setText(buttonText);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() also runs any OnCancelListener set on the Dialog itself before it
				// dismisses, and the listener of this class is called after that.
				dialog.cancel();
				if (mDialogDissmissListener != null) {
					mDialogDissmissListener.onDissmiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mDialogCancelListener != null) {
					mDialogCancelListener.onCancel();
				}

			}
		});
	}

	/**
	 * Works like showDialog, but the cancel button and divider are always visible and the message
	 * uses the color_blue2 colour. This method has no flag to hide the cancel button.
	 */
	public void showCallPhoneDialog(String toastMsg, String buttonText, Boolean cncelable,
			final Context activity) {
		mDialog = new Dialog(activity);
		final Dialog dialog = mDialog;
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.chat_dialog_for_custom);
		mDialog.setCancelable(cncelable);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DisplayUtil.getWidth(activity)-40;
		dialogWindow.setAttributes(lp);
		mDialog.show();

		TextView ttitle = (TextView) mDialog
				.findViewById(R.id.chat_dialog_title);
		Button sure = (Button) mDialog.findViewById(R.id.custom_chat_sure);
		Button cancel = (Button) mDialog.findViewById(R.id.custom_chat_cancel);
		View line = mDialog.findViewById(R.id.custom_chat_view);
		ttitle.setTextColor(activity.getResources().getColor(R.color.color_blue2));
		cancel.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		ttitle.setText(toastMsg);
		sure.setText(buttonText);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mDialogDissmissListener != null) {
					mDialogDissmissListener.onDissmiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mDialogCancelListener != null) {
					mDialogCancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * Works like showDialog, but uses the second layout and renders toastMsg as HTML in a
	 * MyWebView instead of plain text.
	 */
	public void showDialog2(String toastMsg, String buttonText, Boolean cncelable, final Context activity, boolean isShowCancelBtn) {
		mDialog = new Dialog(activity);
		final Dialog dialog = mDialog;
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.chat_dialog_for_custom2);
		mDialog.setCancelable(cncelable);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DisplayUtil.getWidth(activity)-40;
		dialogWindow.setAttributes(lp);
		mDialog.show();
		MyWebView webview = (MyWebView) mDialog
				.findViewById(R.id.dialog_detail);
		Button sure = (Button) mDialog.findViewById(R.id.custom_chat_sure);
		Button cancel = (Button) mDialog.findViewById(R.id.custom_chat_cancel);
		View line = mDialog.findViewById(R.id.custom_chat_view);
		// With a null encoding the data is not decoded as base64. The charset in the MIME type
		// tells the view to read the content as UTF-8.
		webview.loadData(toastMsg, "text/html; charset=UTF-8", null);
		sure.setText(buttonText);
		if(isShowCancelBtn){
			cancel.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			cancel.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mDialogDissmissListener != null) {
					mDialogDissmissListener.onDissmiss();
				}
				// After the listener, the handler sends two broadcasts with fixed action names
				// through the given context. Receivers for them react to every confirm in this
				// variant, but cancel sends nothing.
				activity.sendBroadcast(new Intent("action.offlinesuccess"));
				activity.sendBroadcast(new Intent("action.outline.paysuccess"));
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mDialogCancelListener != null) {
					mDialogCancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener, and passing null turns off confirm notifications.
	 */
	public void setOnDialogDissmissListener(
			OnDialogDissmissListener onDialogDissmissListener) {
		this.mDialogDissmissListener = onDialogDissmissListener;
	}

	public void setOnDialogCancelListener(
			OnDialogCancelListener onDialogCancelListener) {
		this.mDialogCancelListener = onDialogCancelListener;
	}

}
