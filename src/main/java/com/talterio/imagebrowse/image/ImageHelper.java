package com.talterio.imagebrowse.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
					File tempFile = new File(url.trim());
					String fileName = tempFile.getName();
					fileName += ".jpg";
					FileDownload fileDownload = new FileDownload();
					if (objectName.equals("1")) {
						File file = new File(Environment
								.getExternalStorageDirectory() + "");
						if (!file.exists()) {
							file.mkdirs();
						}
						fileDownload.download(url,
								file.getPath() + "/" + fileName);
						Looper.prepare();

						Toast.makeText(
								context,
								"下载完成,保存路径:" + file.getPath() + "/"
										+ fileName, Toast.LENGTH_LONG).show();
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + file.getPath() + "/"
												+ fileName)));
						Looper.loop();

					} else {
						fileDownload.download(
								url,
								Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DOWNLOADS)
										.getPath() + "/" + fileName);
						Looper.prepare();
						Toast.makeText(
								context,
								"下载完成,保存路径:"
										+ Environment
												.getExternalStoragePublicDirectory(
														Environment.DIRECTORY_DOWNLOADS)
												.getPath() + "/" + fileName,
								Toast.LENGTH_LONG).show();

						Looper.loop();

					}
				} catch (Exception e) {
					Looper.prepare();

					Toast.makeText(context, "保存出错！请查看网络连接",
							Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}
		}).start();
	}
}
