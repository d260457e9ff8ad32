/*
 * Drives an in-app update. checkUpdateInfo shows a notice dialog; its update button opens a
 * progress dialog and downloads the APK from apkUrl to savePath, and the download callbacks feed
 * mHandler, which moves the bar, launches the installer and closes the dialog. The mustupdate flag
 * decides whether the other button ends the application or stores update_prompt as false. The flag
 * is kept so a failed download can reopen the same notice. An optional OnUpdateListener hears each
 * step.
 */
package com.miledex.sixteenhourapp.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.talterio.imagebrowse.download.FileDownloadManage;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.file.FileManage;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.io.File;

/**
 * 此类实现在线更新应用功能
 *
 */
public class UpdateManger implements FileDownloadManage.OnDownloadFileListener{
	
    /**
     * Message codes for mHandler: refresh the bar, install, and dismiss the download dialog.
     */
    private static final int DOWN_UPDATE = 1;  
  
    private static final int DOWN_OVER = 2;  
    
    private static final int DOWN_DISMISS_DIALOG=3;
  
    private String updateMsg = "有最新的软件包，请下载！";  
  
    private String apkUrl=null;
  
    private Context mContext;  
  
    private Dialog noticeDialog;  
  
    private Dialog downloadDialog;  
    /* 下载包安装路径 */  
    private static final String savePath = FileManage.getSDPath("cache")+"new16hour.apk";
  
  
    /**
     * Written by downProgress and read only when mHandler handles DOWN_UPDATE, so the bar shows
     * whatever value is latest at handling time.
     */
    private int progress;  
  
    /**
     * Set on each showNoticeDialog call; downError reuses it to rebuild the notice with the same
     * buttons.
     */
    private boolean mustupdate;
    
    private NumberProgressBar mProgress; 
  
    private OnUpdateListener onUpdateListener; 
    
    public UpdateManger(Context context, String UpdateMsg,String ApkUrl) {  
        this.mContext = context;  
        this.apkUrl=ApkUrl;
        this.updateMsg=UpdateMsg;
    }  
  
    public void checkUpdateInfo(Context mContext,boolean mustupdate) {  
    	showNoticeDialog(mustupdate,mContext,"检测到新版本!");  
    }  
  
    private void showNoticeDialog(boolean mustupdate,Context context,String titile) {
    	this.mustupdate=mustupdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
        builder.setTitle(titile);  
        builder.setCancelable(false); 
        if(updateMsg!=null){
        	 builder.setMessage(updateMsg);  
        }
        if(mustupdate){
        	builder.setNeutralButton("退出",
	                new DialogInterface.OnClickListener() {  
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                    	SixteenHourAppApplication.getInstance().onTerminate();
	                    }  
	                });  
        }else{
        	builder.setNeutralButton("以后再说",
	                new DialogInterface.OnClickListener() {  
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
						// Stores the string "false" under update_prompt; the update button stores
						// "true".
						PreferenceUtils.setOtherPreferences(mContext,
								"update_prompt", "false");
	                    }  
	                });  
        }
        builder.setPositiveButton("马上更新",  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
					PreferenceUtils.setOtherPreferences(mContext,
							"update_prompt", "true");
					if (onUpdateListener != null)
					{
						onUpdateListener.start();
					}
					// The notice closes before the progress dialog opens, and showDownloadDialog
					// starts the download itself.
					dialog.dismiss();
                    showDownloadDialog();
                    }  
                });  
        noticeDialog = builder.create();  
        noticeDialog.show();  
    }  
  
    //    下载更新
    public void showDownloadDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
        builder.setTitle("软件版本更新");  
  
        final LayoutInflater inflater = LayoutInflater.from(mContext);  
        View v = inflater.inflate(R.layout.update_progress, null);  

        // mProgress must be set before downloadApk runs, because DOWN_UPDATE messages write to it.
        mProgress = (NumberProgressBar)v.findViewById(R.id.mNumberProgressBar);
        builder.setCancelable(false); 
        builder.setView(v); 
        downloadDialog = builder.create();
        downloadDialog.show();  
  
        downloadApk();  
    }  
  
//  下载apk
    private void downloadApk() {
    	File file=new File(savePath);
    	file.delete();
    	FileDownloadManage fileDownloadManage=new FileDownloadManage(apkUrl,savePath,"");
    	fileDownloadManage.startDownload();
    	fileDownloadManage.setOnDownloadFileListener(this);
    }  
  
//    安装apk
    protected void installApk() {  
        File apkfile = new File(savePath);  
        // Returns without launching anything if no file exists at savePath.
        if (!apkfile.exists()) {  
            return;  
        }
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
        mContext.startActivity(i);  
    }
  
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * UpdateManger. The download callbacks only send codes here, so all view work runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {  
        @SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
            switch (msg.what) {  
            case DOWN_UPDATE:  
                mProgress.setProgress(progress);
                break;  
            case DOWN_OVER:  
                installApk();
                break;
            case DOWN_DISMISS_DIALOG:
	             if (downloadDialog!=null) {
	            	 downloadDialog.dismiss();
					downloadDialog=null;
				}
	             break;
            default:  
                break;  
            }  
            super.handleMessage(msg);  
        }  
    };

	@Override
	public void downSuccess(String url, String msgUUid) {
		// DOWN_OVER is queued before DOWN_DISMISS_DIALOG, so the installer is launched before the
		// progress dialog closes.
		mHandler.sendEmptyMessage(DOWN_OVER);
		mHandler.sendEmptyMessage(DOWN_DISMISS_DIALOG);
		if (onUpdateListener != null) {
			onUpdateListener.success();
		}
	}

	@Override
	public void downError(String msg, String url, String msgUUid) {
		// On error the progress dialog closes, and the notice reopens with a retry title and the
		// same mustupdate buttons.
		mHandler.sendEmptyMessage(DOWN_DISMISS_DIALOG);
		ToastUtils.showToast("下载出错!");
		if (onUpdateListener != null) {
			onUpdateListener.error();
		}
		showNoticeDialog(mustupdate, mContext, "重新更新版本!");
	}

	@Override
	public void downProgress(int pro) {
		// For example, pro 40 is stored here, and DOWN_UPDATE then shows 40, or a newer value if
		// another report arrived first.
		progress=pro;
		mHandler.sendEmptyMessage(DOWN_UPDATE);
		if (onUpdateListener != null) {
			onUpdateListener.progress(pro);
		}
	}
	
    @Override
	public void downOver() {
        mHandler.sendEmptyMessage(DOWN_DISMISS_DIALOG);
		if (onUpdateListener != null) {
			onUpdateListener.Over();
		}
	}
    
	public interface OnUpdateListener {
		public void start();					//开始更新

		public void error();						// 更新失败

		public void Over();						// 更新完毕

		public void progress(int progress);		//更新进度

		public void success();						// 更新成功
	}

	/**设置监听器
	 * @param onUpdateListener
	 */
	public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}
}
