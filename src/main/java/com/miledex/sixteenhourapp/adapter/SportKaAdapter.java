/*
 * Binds a feed of SportZoneEntity posts to list rows, each showing the poster's head image, name,
 * time, optional text, optional location and zero, one or several pictures. getView fills a cached
 * ViewHolder from the entity at the position and chooses a picture layout by count: a single
 * ImageView that opens ImageBrowseActivity on tap, or a MyGridView backed by a new
 * ExposureGridViewImageAdapter. The report area of each row calls initPopWindow, which shows a
 * bottom popup whose report item leads to ReportActivity for a logged-in user or to LoginActivity
 * otherwise. The head image, the single picture and the grid adapter all share the ImageLoader and
 * DisplayImageOptions passed to the constructor.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReportActivity;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyTextView2;
import com.miledex.sixteenhourapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SportKaAdapter extends BaseAdapter {
	private List<SportZoneEntity> list;
	private Activity activity;
	/**
	 * Replaced with a new adapter each time a multi-picture row is bound, so it refers only to the
	 * last one created.
	 */
	private ExposureGridViewImageAdapter imageAdapter = null;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ViewHolder mViewHolder = null;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;

	public SportKaAdapter(List<SportZoneEntity> list, Activity activity, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		super();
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
		// Final so that the report click listener below can capture this row's entity.
		final SportZoneEntity mEntitiy = list.get(position);

		// All twelve child views are looked up once per inflated row and kept in the tag; recycled
		// rows skip the lookups.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.sport_ka_item, null);
			mViewHolder = new ViewHolder();

			mViewHolder.sport_ka_headimg = (RoundImageView) view.findViewById(R.id.sport_ka_headimg);
			mViewHolder.sport_ka_report = (RelativeLayout) view.findViewById(R.id.sport_ka_report);
			mViewHolder.sport_ka_image = (ImageView) view.findViewById(R.id.sport_ka_image);
			mViewHolder.sport_ka_name = (TextView) view.findViewById(R.id.sport_ka_name);
			mViewHolder.sport_ka_time = (TextView) view.findViewById(R.id.sport_ka_time);
			mViewHolder.sport_ka_content = (MyTextView2) view.findViewById(R.id.sport_ka_content);
			mViewHolder.sport_ka_gridView = (MyGridView) view.findViewById(R.id.sport_ka_gridView);
			mViewHolder.sport_ka_address = (TextView) view.findViewById(R.id.sport_ka_address);
			mViewHolder.sport_ka_share = (RelativeLayout) view.findViewById(R.id.sport_ka_share);
			mViewHolder.sport_ka_comment = (RelativeLayout) view.findViewById(R.id.sport_ka_comment);
			mViewHolder.sport_ka_zan = (RelativeLayout) view.findViewById(R.id.sport_ka_zan);
			mViewHolder.relativeComments = (LinearLayout) view.findViewById(R.id.relativeComments);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// The comments area is hidden on every bind, so no row shows it.
		mViewHolder.relativeComments.setVisibility(View.GONE);
		mViewHolder.sport_ka_name.setText(mEntitiy.getRealName());
		mViewHolder.sport_ka_time.setText(mEntitiy.getAddTimeStr());

		// Content that is empty or only whitespace hides the view; otherwise the untrimmed content
		// is shown.
		if ("".equals(mEntitiy.getContent().trim())) {
			mViewHolder.sport_ka_content.setVisibility(View.GONE);
		} else {
			mViewHolder.sport_ka_content.setVisibility(View.VISIBLE);
			mViewHolder.sport_ka_content.setText(mEntitiy.getContent());
		}
		// Set on every bind, so a recycled row gets the same limit of 5 lines whatever was set on
		// it before.
		mViewHolder.sport_ka_content.setMaxLines(5);

		// The location view is hidden when the location is null or empty.
		if (mEntitiy.getLocation() == null || "".equals(mEntitiy.getLocation())) {
			mViewHolder.sport_ka_address.setVisibility(View.GONE);
		} else {
			mViewHolder.sport_ka_address.setText(mEntitiy.getLocation());
			mViewHolder.sport_ka_address.setVisibility(View.VISIBLE);
		}

		// 加载头像
		mImageLoader.displayImage(mEntitiy.getHeadPic(), mViewHolder.sport_ka_headimg, options);

		// Final so that the ImageClick listener can hold the same list; a null or empty list takes
		// the last branch, which hides both picture views.
		final ArrayList<String> imageList = mEntitiy.getPicUrls();
		if (imageList != null && imageList.size() > 0) {
			// One picture uses the single ImageView and hides the grid; two or more use the grid
			// and hide the single view, so a recycled row never shows both.
			if (imageList.size() == 1) {
				mViewHolder.sport_ka_image.setVisibility(View.VISIBLE);
				mViewHolder.sport_ka_gridView.setVisibility(View.GONE);
				// 加载1张图片
				mImageLoader.displayImage(imageList.get(0), mViewHolder.sport_ka_image, options);
				// 点击大图
				mViewHolder.sport_ka_image.setOnClickListener(new ImageClick(imageList, position));
			} // 当图片的数量大于1时情况:
			else {

				mViewHolder.sport_ka_image.setVisibility(View.GONE);
				mViewHolder.sport_ka_gridView.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.sport_ka_gridView.getLayoutParams();

				// Four pictures form two columns two thirds as wide as DisplayUtil.getWidth: a
				// width of 1080 gives 1080 / 3 * 2 = 720, and because the integer division comes
				// first, 1000 gives 333 * 2 = 666. Any other count of two or more uses three
				// columns at the full width.
				if (imageList.size() == 4) {
					mViewHolder.sport_ka_gridView.setNumColumns(2);
					int gridViewWidth = DisplayUtil.getWidth(activity) / 3 * 2;
					params.width = gridViewWidth;
				} else {
					mViewHolder.sport_ka_gridView.setNumColumns(3);
					params.width = DisplayUtil.getWidth(activity);
				}

				// The edited params are set back on the grid so that the new width takes effect.
				mViewHolder.sport_ka_gridView.setLayoutParams(params);

				// A new adapter on each bind gives the grid this row's own picture list.
				imageAdapter = new ExposureGridViewImageAdapter(activity, imageList, mImageLoader, options);
				mViewHolder.sport_ka_gridView.setAdapter(imageAdapter);

			}
		} // 当没有图片的情况
		else {
			mViewHolder.sport_ka_image.setVisibility(View.GONE);
			mViewHolder.sport_ka_gridView.setVisibility(View.GONE);
		}

		// 举报
		mViewHolder.sport_ka_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopWindow(mEntitiy);
			}
		});

		return view;
	}

	private class ViewHolder {
		protected
		RoundImageView sport_ka_headimg;
		protected
		RelativeLayout sport_ka_report;
		protected
		ImageView sport_ka_image;
		protected
		TextView sport_ka_name;
		protected
		TextView sport_ka_time;
		protected
		MyTextView2 sport_ka_content;
		protected
		MyGridView sport_ka_gridView;
		protected
		LinearLayout relativeComments; // 所有的评论
		protected
		TextView sport_ka_address; // 位置
		protected
		RelativeLayout sport_ka_share; // 分享
		protected
		RelativeLayout sport_ka_comment; // 评论
		protected
		RelativeLayout sport_ka_zan; // 赞

	}

	/**
	 * Opens ImageBrowseActivity with the row's picture list, always starting at page 0.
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
			// With FLAG_ACTIVITY_CLEAR_TOP, an ImageBrowseActivity already in the task is brought
			// to the top and the activities above it are finished, rather than a second instance
			// being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPager", 0);
			activity.startActivity(intent);
		}
	}

	/**
	 * Holds the popup shown most recently; the click handlers dismiss the popup through this
	 * field.
	 */
	private PopupWindow popupWindow;

	/**
	 * Builds and shows a new popup at the bottom of the screen each time a row's report area is
	 * tapped; the copy and reply items are hidden, so only report and cancel remain.
	 */
	private void initPopWindow(final SportZoneEntity mEntitiy) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.comment_dialog, null);
		// 设置popupWindow宽度和高度
		popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The whole inflated layout replaces the view passed to the constructor and also serves as
		// the parent view for showAtLocation.
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with the focusable and outside-touchable
		// settings, a touch outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		RelativeLayout comment_dialog_layout_report = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_report);
		RelativeLayout comment_dialog_layout_copy = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_copy);
		RelativeLayout comment_dialog_layout_reply = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_reply);
		RelativeLayout comment_dialog_layout_cancel = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_cancel);
		TextView comment_dialog_text_report = (TextView) contentView.findViewById(R.id.comment_dialog_text_report);
		comment_dialog_text_report.setTextColor(activity.getResources().getColor(R.color.color_f3572e));
		comment_dialog_layout_copy.setVisibility(View.GONE);
		comment_dialog_layout_reply.setVisibility(View.GONE);
		comment_dialog_layout_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login state is read when the item is tapped, not when the popup is built; in
				// both cases the popup is dismissed afterwards.
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent i = new Intent(activity, ReportActivity.class);
					// ReportActivity receives the source tag, the poster's name, the content text
					// and the post's key ID as extras.
					i.putExtra("report_source", "is_report");
					i.putExtra("report_name", mEntitiy.getRealName());
					i.putExtra("report_text", mEntitiy.getContent());
					i.putExtra("report_id", mEntitiy.getKeyID());
					activity.startActivity(i);
				} else {
					Intent intent_login = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent_login);
				}
				popupWindow.dismiss();
			}
		});

		comment_dialog_layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}
}
