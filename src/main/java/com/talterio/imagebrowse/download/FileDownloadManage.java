/*
 * Downloads one URL to a local file on a background thread and reports progress, success, error
 * and completion to a listener through a Handler. Results reach the listener on the thread whose
 * Looper the Handler was bound to at construction, so it must be created on a thread with a
 * Looper. startDownload skips the network when the target file already exists and reports success
 * at once.
 */
package com.talterio.imagebrowse.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadManage {
	private boolean interceptFlag = false;// 用户取消下载
	private static final int DOWN_ERROR = 3;// 下载失败
	private static final int DOWN_SUCCESS = 2;// 下载成功
	private static final int DOWN_UPDATE = 1;// 更新下载进度
	private static final int DOWN_OVER = 4;// 下载完毕
	private int progress;
	private OnDownloadFileListener onDownloadFileListener;
	private String url ;
	private String msgUUid = null;// 对应的消息ＵＵＩＤ
	private String saveTarget;// 保存在本地的文件名

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, and
	 * every listener callback runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (null != onDownloadFileListener)
					onDownloadFileListener.downProgress(progress);
				break;
			case DOWN_SUCCESS:
				if (null != onDownloadFileListener)
					onDownloadFileListener.downSuccess(url, msgUUid);
				break;
			case DOWN_ERROR:
				if (null != onDownloadFileListener)
					onDownloadFileListener.downError((String) msg.obj,
							url, msgUUid);
				break;
			case DOWN_OVER:
				if (null != onDownloadFileListener)
					onDownloadFileListener.downOver();
				break;
			}
		}
	};

	public interface OnDownloadFileListener{
		public void downProgress(int progress);

		public void downSuccess(String url, String msgUUID);

		public void downError(String error, String url, String msgUUID);

		public void downOver();
	}

	public FileDownloadManage(String url, String saveTarget, String msgUUid){
		this.url = url;
		this.msgUUid = msgUUid;
		this.saveTarget = saveTarget;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// A null or empty URL reports an error with an empty message and sends no DOWN_OVER.
		if (url == null || url.equals("")) {
			mHandler.obtainMessage(DOWN_ERROR, "").sendToTarget();
			return;
		}
		File file;
		file = new File(saveTarget);

		// An existing file counts as already downloaded, and DOWN_OVER is not sent on this path.
		if (!file.exists()) {
			new FileDownloadThread().start();
		} else {
			mHandler.sendEmptyMessage(DOWN_SUCCESS);
			System.out.println("");
		}
	}

	/**
	 * 下载文件
	 */
	public void download(final String urlAddress, final String saveTarget) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(urlAddress); // 声明一个URL,注意如果URL里面有中文的话需要进行编码
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000); // 设置超时间为6秒
			int length = conn.getContentLength(); // 读取文件大小
			is = conn.getInputStream();
			fos = new FileOutputStream(saveTarget); // 建立一个本地文件用来保存下载的内容
			int count = 0;
			int numread;
			byte[] buf = new byte[5024]; // 声明一个缓冲区
			do {
				numread = is.read(buf);
				count = count + numread;
				// The float division is truncated by the cast. Example: a length of 20000 and a
				// count of 5024 give 25.12, so progress is 25.
				progress = (int) (((float) count / (float) length) * 100);
				Log.d("download", "" + progress);
				mHandler.sendEmptyMessage(DOWN_UPDATE);
				// read returns -1 at end of stream. That final -1 has already been added to count
				// and reported as an update above.
				if (numread <= 0) {
					File file = new File(saveTarget);
					if (file.exists()) {
						mHandler.sendEmptyMessage(DOWN_SUCCESS);
					} else {
						Message message = new Message();
						message.what = DOWN_ERROR;
						message.obj = "";
						mHandler.sendMessage(message);
					}

					mHandler.sendEmptyMessage(DOWN_OVER);
					break;
				}
				// Only numread bytes are written, because a read can fill the buffer partly.
				fos.write(buf, 0, numread);
			} while (!interceptFlag);
			fos.flush();
			fos.close();
			is.close(); // 当读完后关闭IO流
		} catch (Exception e) {
			// A part-written file would pass startDownload's exists check as a finished download.
			new File(saveTarget).delete();
			// The exception's message reaches the listener's downError as its error text.
			Message message = new Message();
			message.what = DOWN_ERROR;
			message.obj = e.getMessage();
			mHandler.sendMessage(message);
		} finally {
			// Covers the exception path, where the closes in the try block are skipped; failures
			// while closing are ignored.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	// 下载线程 启动下载线程
	private class FileDownloadThread extends Thread {
		@Override
		public void run() {
			// Runs the blocking network read off the thread that called startDownload.
			download(url,saveTarget);
		}
	}
	
	public void setOnDownloadFileListener(
			OnDownloadFileListener onDownloadFileListener) {
		this.onDownloadFileListener = onDownloadFileListener;
	}
	
	public static void saveBitmapFile(Bitmap bitmap, String filename,
			boolean isRecy) throws Exception {
		FileOutputStream os = new FileOutputStream(filename);
		try {
			// PNG is lossless, so the quality value of 80 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
			os.flush();
		} finally {
			os.close();
		}

		// The bitmap is recycled only on request, after the file is written. Once recycled, the
		// caller can no longer draw it.
		if (!bitmap.isRecycled() && isRecy)
			bitmap.recycle();

	}
}
