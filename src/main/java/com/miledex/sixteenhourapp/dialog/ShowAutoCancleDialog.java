/*
 * Shows a short message in a Dialog that closes itself after a given delay, on any key press, or
 * when createLoadingDialog is next called. autoDialog is static, so all instances share one
 * current dialog and cancelDialog on any of them closes it. createLoadingDialog posts a delayed
 * FLAG_DISMISS message that carries the dialog just shown, and the Handler acts on it only while
 * that same dialog is still current.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

/**
 * 自定义显示Dialog
 */
public class ShowAutoCancleDialog {

    public static Dialog autoDialog;
    private int FLAG_DISMISS = 1;
    /**
     * Delay in milliseconds from the latest createLoadingDialog call.
     */
    public int showTime;

    /**
     * 取消dialog
     */
    public void cancelDialog() {
        try {
            if (autoDialog != null) {
                autoDialog.dismiss();
                autoDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建Loadingdialog
     */
    public void createLoadingDialog(Context context, String msg, boolean cancelable, int time) {
        // Any dialog that is still showing is closed before the new one is built.
        cancelDialog();
        View mView = LayoutInflater.from(context).inflate(R.layout.auto_dialog_layout, null);
        autoDialog = new Dialog(context, R.style.auto_dialog);
        autoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoDialog.setContentView(mView);// 设置布局
        autoDialog.setCancelable(cancelable);
        TextView show_text = (TextView) mView.findViewById(R.id.show_text);
        show_text.setText(msg);
        //按键时取消
        autoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key event, including the back key, closes the dialog; returning false leaves
                // the event to normal handling.
                cancelDialog();
                return false;
            }
        });
        autoDialog.show();
        // The delay in milliseconds before the dismissal of this dialog is delivered.
        this.showTime = time;
        // Drops this instance's pending dismissal from an earlier call, so only the latest timer
        // remains.
        mHandler.removeMessages(FLAG_DISMISS);
        // For example, time 2000 closes this dialog about two seconds after it is shown, unless it
        // was already replaced or cancelled.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(FLAG_DISMISS, autoDialog), showTime);

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * the instance must be created on a thread with a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the dialog this message was posted for is dismissed; a newer one stays.
            if(msg.what== FLAG_DISMISS && null != autoDialog && msg.obj == autoDialog){
                autoDialog.dismiss();
                autoDialog = null;
            }
        }
    };
}
