/*
 * Gives callers a storage directory path taken from the application's shared context, so files
 * land in app-specific storage.
 */
package com.miledex.sixteenhourapp.file;

import android.content.Context;

import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.io.File;

/**
 * 应用文件目录管理
 */
public class FileManage {

	/**
	 * 返回应用外部文件目录下的子目录路径（以分隔符结尾，不存在时创建）；
	 * 外部存储不可用时使用应用内部文件目录
	 */
	public static String getSDPath(String dirName) {
		Context context = SixteenHourAppApplication.getInstance().getContext();
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a file name directly, e.g. ".../img/" +
		// "a.jpg".
		return dir.getAbsolutePath() + File.separator;
	}
}
