/*
 * Binds exposure posts to rows showing author, time, optional address, content, praise and read
 * counts, a reward badge and the post's pictures. The caller supplies the image loader and display
 * options, and they are passed on to the nested grid adapter built for posts with several
 * pictures. A post counts as read when a preference keyed by "readId" plus its KeyID holds that
 * same KeyID, and a read post's text is grayed. Pictures appear either in a single ImageView or in
 * a grid, and tapping one opens ImageBrowseActivity with the post's full URL list.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.ExposureEntitiy;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyTextView2;

import java.util.ArrayList;
import java.util.List;

public class ExposureAdapter extends BaseAdapter {
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private List<ExposureEntitiy> list;
	private Activity activity;
	/**
	 * A new grid adapter is created each time a multi-picture row is bound, and this field refers
	 * only to the latest one.
	 */
	private ExposureGridViewImageAdapter imageAdapter = null;
	/**
	 * Shared across getView calls; it holds the holder of the row currently being bound.
	 */
	ViewHolder mViewHolder = null;

	public ExposureAdapter(List<ExposureEntitiy> list, Activity activity,
			ImageLoader mImageLoader, DisplayImageOptions options) {
		this.list = list;
		this.activity = activity;
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ExposureEntitiy mEntitiy = list.get(position);
		// A row is inflated only when nothing is recycled; the holder stored as its tag lets
		// recycled rows skip the view lookups.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.exposure_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mGridView = (MyGridView) view
					.findViewById(R.id.mGridView);
			mViewHolder.textAddress = (TextView) view
					.findViewById(R.id.textAddress);
			mViewHolder.textContent = (MyTextView2) view
					.findViewById(R.id.textContent);
			mViewHolder.textName = (TextView) view.findViewById(R.id.textName);
			mViewHolder.textPraiseNum = (TextView) view
					.findViewById(R.id.textPraiseNum);
			mViewHolder.textReadNum = (TextView) view
					.findViewById(R.id.textReadNum);
			mViewHolder.textState = (TextView) view
					.findViewById(R.id.textState);
			mViewHolder.textWriteTime = (TextView) view
					.findViewById(R.id.textWriteTime);
			mViewHolder.imageExposurePhoto = (ImageView) view
					.findViewById(R.id.imageExposurePhoto);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// The address is hidden for null, for empty text and for any location containing the
		// substring "null" anywhere.
		if (mEntitiy.getLocation() != null
				&& !"".equals(mEntitiy.getLocation())
				&& !mEntitiy.getLocation().contains("null")) {
			mViewHolder.textAddress.setVisibility(View.VISIBLE);
			mViewHolder.textAddress.setText(mEntitiy.getLocation());
		} else {
			mViewHolder.textAddress.setVisibility(View.GONE);
		}

		//已查看则字体变灰
		String readId = PreferenceUtils.getPrefString(activity, "readId"+list.get(position).getKeyID(), "");
		// Each branch sets the color explicitly, so a recycled row never keeps the gray of a read
		// post it showed before.
		if(list.get(position).getKeyID().equals(readId)){
			mViewHolder.textContent.setTextColor(Color.parseColor("#999999"));
		}else {
			mViewHolder.textContent.setTextColor(Color.parseColor("#333333"));
		}

		// Caps the post text at five lines in the list.
		mViewHolder.textContent.setMaxLines(5);
		mViewHolder.textContent.setText(mEntitiy.getContent());
		mViewHolder.textPraiseNum
				.setText(mEntitiy.getPraiseNum() + "");
		mViewHolder.textReadNum.setText(mEntitiy.getHits() + "");
		mViewHolder.textWriteTime.setText(mEntitiy.getAddTime());
		// The "已获现金打赏" (cash reward received) badge shows only for rewarded posts, and it is set
		// to GONE otherwise so recycled rows drop it.
		if (mEntitiy.isRewardState()) {
			mViewHolder.textState.setVisibility(View.VISIBLE);
			mViewHolder.textState.setText("已获现金打赏");
		} else {
			mViewHolder.textState.setVisibility(View.GONE);
		}
		// Anonymous posts show "匿名" (anonymous) instead of the real name.
		if (mEntitiy.isAnonymous()) {
			mViewHolder.textName.setText("匿名");
		} else {
			mViewHolder.textName.setText(mEntitiy.getRealName());
		}

		final ArrayList<String> imageList = mEntitiy.getPicUrlsList();
		if (imageList != null && imageList.size() > 0) {
			// A single picture uses the large ImageView and hides the grid, while two or more
			// pictures use the grid and hide the single view.
			if (imageList.size() == 1) {
				mViewHolder.imageExposurePhoto.setVisibility(View.VISIBLE);
				mViewHolder.mGridView.setVisibility(View.GONE);
				mImageLoader.displayImage(imageList.get(0),
						mViewHolder.imageExposurePhoto, options);
				// The click opens the browser at page 0, which is the only picture here.
				mViewHolder.imageExposurePhoto.setOnClickListener(new ImageClick(imageList, position));
			} else {
				mViewHolder.imageExposurePhoto.setVisibility(View.GONE);
				mViewHolder.mGridView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.mGridView
						.getLayoutParams();
				// Four pictures form a 2 by 2 grid two thirds of the screen wide; with integer
				// division a 1080-pixel screen gives 1080 / 3 * 2 = 720. Any other count of two or
				// more uses three columns across the full width.
				if (imageList.size() == 4) {
					mViewHolder.mGridView.setNumColumns(2);
					int gridViewWidth = DisplayUtil.getWidth(activity) / 3 * 2;
					params.width = gridViewWidth;
				} else {
					mViewHolder.mGridView.setNumColumns(3);
					params.width = DisplayUtil.getWidth(activity);
				}
				// Setting the params back makes the grid apply the changed width.
				mViewHolder.mGridView.setLayoutParams(params);
				imageAdapter = new ExposureGridViewImageAdapter(activity,
						imageList, mImageLoader, options);
				mViewHolder.mGridView.setAdapter(imageAdapter);
			}
		} else {
			// A null or empty picture list hides both picture views, so a recycled row shows no
			// stale image.
			mViewHolder.imageExposurePhoto.setVisibility(View.GONE);
			mViewHolder.mGridView.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		protected ImageView imageExposurePhoto;
		protected TextView textName;
		protected TextView textWriteTime;
		protected TextView textAddress;
		protected MyTextView2 textContent;
		protected TextView textPraiseNum;
		protected TextView textReadNum;
		protected TextView textState;
		protected MyGridView mGridView;
	}
	
	/**
	 * Click handler that launches the image browser with the post's URL list, objectName "1",
	 * isShow true and the CLEAR_TOP flag.
	 */
	private class ImageClick implements View.OnClickListener {  
        private ArrayList<String> imageList;
        private int position;

		public ImageClick(ArrayList<String> imageList, int position) {
            this.imageList = imageList;
            this.position = position;
        }

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("objectName", "1");
			intent.putExtra("isShow", true);
			intent.putStringArrayListExtra("imageList", imageList);
			intent.setClass(activity, ImageBrowseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPager", 0);
			activity.startActivity(intent);
		}  
    }  
}
