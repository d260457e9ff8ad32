/*
 * Sets up the shared Universal Image Loader instance on first use, builds display options from
 * three placeholder drawables, and writes bitmaps to disk as JPEG. initImageLoader must have run
 * before the loader displays anything.
 */
package com.miledex.sixteenhourapp.bitmap;

import android.graphics.Bitmap;

import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片加载器(Universal Image Loader)的初始化与图片保存
 */
public class BitmapUtils {

	/**
	 * 返回全局ImageLoader，首次调用时用应用上下文初始化
	 */
	public static synchronized ImageLoader initImageLoader() {
		// Being synchronized, together with the isInited check, makes concurrent first calls
		// initialise the loader once.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// Three worker threads. LIFO serves the newest request first, and each URI is kept at
			// one size in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					SixteenHourAppApplication.getInstance().getContext())
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	/**
	 * @param stubImageRes 加载中显示的图片
	 * @param emptyUriRes  地址为空时显示的图片
	 * @param failRes      加载失败时显示的图片
	 */
	public static DisplayImageOptions initImageOptions(int stubImageRes, int emptyUriRes, int failRes) {
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. IN_SAMPLE_INT shrinks
		// decodes by whole-number factors.
		return new DisplayImageOptions.Builder()
				.showStubImage(stubImageRes)
				.showImageForEmptyUri(emptyUriRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * 把图片以JPEG保存到path，成功返回true
	 */
	public static boolean saveFile(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked. If the folder is still missing, opening the
			// stream throws, and the catch returns false.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100. The return value is whatever compress reports.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close errors are swallowed, so the result already returned stands.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
