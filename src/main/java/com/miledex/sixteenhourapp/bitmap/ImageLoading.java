/*
 * Builds one full-screen gallery page and starts loading its picture. show appends the page to a
 * list the caller owns before the load begins, so pages line up in the order show is called. A
 * spinner covers the page until the loader reports completion, failure or cancellation. A tap
 * reports the fixed index given at construction.
 */
package com.miledex.sixteenhourapp.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

/**
 * 图集中的一页：全屏图片加载中显示进度圈，点击图片回调imageClick(index)
 */
public class ImageLoading {

	private final String url;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private final Context context;
	/**
	 * Caller-owned list that show appends to.
	 */
	private final List<View> pages;
	/**
	 * Reported on tap as given; it is not read from the page's place in pages.
	 */
	private final int index;
	/**
	 * May be set after show, because the click handler reads the field at tap time.
	 */
	private OnImageClickListener onImageClickListener;

	public ImageLoading(String url, ImageLoader imageLoader, DisplayImageOptions options,
			Context context, List<View> pages, int index) {
		this.url = url;
		this.imageLoader = imageLoader;
		this.options = options;
		this.context = context;
		this.pages = pages;
		this.index = index;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.onImageClickListener = listener;
	}

	/**
	 * 生成本页视图并加入pages，然后开始加载图片
	 */
	public void show() {
		FrameLayout page = new FrameLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the image so the FrameLayout draws it on top.
		final ProgressBar progressBar = new ProgressBar(context);
		page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.imageClick(index);
				}
			}
		});
		// The page joins the list before loading starts, so it is present even while the image is
		// still on its way.
		pages.add(page);
		// All three end callbacks hide the spinner, so it does not keep turning after a failed or
		// cancelled load.
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public interface OnImageClickListener {
		void imageClick(int position);
	}
}
