/*
 * Shows one image of an image browser, chosen by its position in the host activity's list of image
 * paths. The index travels in the fragment arguments, and the image loader, display options and
 * placeholder come from the ImageBrowseActivity host. A progress overlay is shown when loading
 * starts and hidden on every way loading can end.
 */
package com.talterio.imagebrowse.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talterio.imagebrowse.R;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailFragment extends Fragment {
	/**
	 * Despite the key's name, the value stored here is a position in the host's path list.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private int mImageNum;
	private PhotoView mImageView;
	private ImageView imageDef;
	private ProgressBar mProgressBar;
	private RelativeLayout relativeProgress;
	private Dialog dialog;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;

	public static ImageDetailFragment newInstance(int num) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		// Keeping the index in the arguments lets it survive when the framework recreates the
		// fragment.
		args.putInt(IMAGE_DATA_EXTRA, num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks a fragment created without arguments.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (PhotoView) v.findViewById(R.id.photoimageView);
		imageDef = (ImageView)v.findViewById(R.id.imageDef);
		mProgressBar =(ProgressBar)v.findViewById(R.id.progressBar); 
		relativeProgress = (RelativeLayout)v.findViewById(R.id.relativeProgress);
		// The unchecked cast means that inflating this view requires an ImageBrowseActivity host.
		imageDef.setImageResource(((ImageBrowseActivity)getActivity()).getDefImageId());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading only starts under an ImageBrowseActivity host, and the overlay is left as the
		// layout defines it otherwise.
		if(ImageBrowseActivity.class.isInstance(getActivity())){
			mImageLoader = ((ImageBrowseActivity) getActivity())
					.getImageLoader();
			options = ((ImageBrowseActivity) getActivity()).getImageOptions();
			// displayImage works asynchronously, and the listener below switches the overlay on
			// the loader's callbacks.
			mImageLoader.displayImage(((ImageBrowseActivity) getActivity()).getImagePath().get(mImageNum),
					mImageView, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							relativeProgress.setVisibility(View.VISIBLE);
							Log.d("nnn", "onLoadingStarted");
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingFailed");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingComplete");
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingCancelled");
						}
					});
		}

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Returning false leaves the long press unconsumed, so other handlers still
				// receive it.
				return false;
			}
		});
	}

	public void cancelWork() {
		// Clearing the drawable first drops the view's reference to the bitmap before the field
		// itself is cleared.
		mImageView.setImageDrawable(null);
		// 避免ImageView一直持有Bitmap资源，可以在GridView滑出屏幕范围后也就是ImageView的ImageItem无论什么状态停下后都让dettach持有的Bitmap无效让他自动释放
		// 注意这里的mImageView一旦设置为null，此Fragment就不能再重复使用了，不设置为null,一直持有bitmap绘图资源，又会发生OOM
		mImageView = null;

	}

}
