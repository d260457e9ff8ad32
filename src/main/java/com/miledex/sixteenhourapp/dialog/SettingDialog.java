/*
 * Wraps a caller-supplied view in a settings-style Dialog with a confirm button and a close icon.
 * createSettingDialog first closes any dialog this instance is already showing, then adds view to
 * the container and shows the new dialog. The confirm button calls the listener and then
 * dismisses; the close icon goes through cancelDialog, which also drops the reference.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

/**
 * 自定义标题设置Dialog
 */
public class SettingDialog {

	private Activity activity;
	private Dialog loadingDialog;
	private View view;
	private Button btnDetermine;
	private OnSettingChinkListener chinkListener;
	public SettingDialog(Activity activity,View view) {
		super();
		this.activity=activity;
		this.view=view;
	}
	
	/**
	 * btnDetermine is only set in createSettingDialog, so that method must run first.
	 */
	public void goneBtnDetermine(){
		btnDetermine.setVisibility(View.GONE);;
	}

	/**
	 * 创建设置dialog
	 */
	public void createSettingDialog(boolean cancelable,boolean showTitle) {
		// Closing any earlier dialog first keeps this instance to at most one showing dialog.
		cancelDialog();
		View mView = LayoutInflater.from(activity).inflate(R.layout.setting_dialog, null);
		btnDetermine = (Button) mView.findViewById(R.id.btnDetermine);
		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.linearOtherView);
		ImageView ImaClose = (ImageView) mView.findViewById(R.id.ima_close);
		TextView ima_title = (TextView) mView.findViewById(R.id.ima_title);
		if (showTitle) {
			ima_title.setVisibility(View.VISIBLE);
			// The button text is only replaced when the title is shown; otherwise it keeps the
			// text from the layout.
			btnDetermine.setText("保存");
		}else {
			// INVISIBLE keeps the title's space in the layout, unlike GONE.
			ima_title.setVisibility(View.INVISIBLE);
		}
		layout.addView(view);
		loadingDialog = new Dialog(activity, R.style.setting_dialog);
		// cancelable decides whether the back key can close the dialog.
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(mView);
		loadingDialog.show();
		btnDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chinkListener!=null) {
					chinkListener.onChickButton1();
				}
				// Confirm dismisses without clearing loadingDialog, so the next cancelDialog still
				// finds it and dismisses it again.
				loadingDialog.dismiss();
			}
		});
		ImaClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog();
			}
		});
	}

	//设置回调函数
	public void setOnSettingChinkListener(OnSettingChinkListener chinkListener){
		this.chinkListener  = chinkListener;
	}
	public interface OnSettingChinkListener{
		public void onChickButton1();
	}
	
	/**
	 * 取消dialog
	 */
	public void cancelDialog() 
	{
		// Any exception from dismissing is swallowed; the reference is cleared only when dismiss
		// returns normally.
		try {
			if(loadingDialog!=null)
			{
				loadingDialog.dismiss();
				loadingDialog=null;
			}
		} catch (Exception e) {
		}
	}
}
