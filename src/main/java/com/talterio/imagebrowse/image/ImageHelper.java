/*
 * Saves a remote image into external storage on a new thread and reports the saved path, or a
 * failure, with a toast posted to the main thread. The target folder depends on objectName: "1"
 * selects the storage root, and any other value selects the public Downloads folder.
 */
package com.talterio.imagebrowse.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talterio.imagebrowse.download.FileDownload;

import java.io.File;

public class ImageHelper {
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void downloadFile(final String url,
			final Context context, final String objectName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// File.getName takes the last path segment of the URL. For example, "a/b/pic"
					// becomes "pic", and then "pic.jpg".
					File tempFile = new File(url.trim());
					String fileName = tempFile.getName();
					fileName += ".jpg";
					FileDownload fileDownload = new FileDownload();
					// A null objectName throws here, and the catch below turns that into the error
					// toast.
					if (objectName.equals("1")) {
						File file = new File(Environment
								.getExternalStorageDirectory() + "");
						if (!file.exists()) {
							file.mkdirs();
						}
						fileDownload.download(url,
								file.getPath() + "/" + fileName);
						showToast(
								context,
								"下载完成,保存路径:" + file.getPath() + "/"
										+ fileName);
						// Only the root-folder branch asks the media scanner to index the new
						// file.
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + file.getPath() + "/"
												+ fileName)));

					} else {
						fileDownload.download(
								url,
								Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DOWNLOADS)
										.getPath() + "/" + fileName);
						showToast(
								context,
								"下载完成,保存路径:"
										+ Environment
												.getExternalStoragePublicDirectory(
														Environment.DIRECTORY_DOWNLOADS)
												.getPath() + "/" + fileName);

					}
				} catch (Exception e) {
					// Any exception, including one thrown by the download itself, ends in this one
					// toast.
					showToast(context, "保存出错！请查看网络连接");
				}
			}
		}).start();
	}

	/** Shows the toast from the main thread, so that the download's thread ends with its work. */
	private static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
