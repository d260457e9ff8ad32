/*
 * Shows a swipeable gallery of the image paths passed in the launching Intent, with one
 * ImageDetailFragment per page. onCreate reads the extras and picks one of two layouts by the
 * "objectName" extra: "1" adds a caption panel and an optional download button, and "2" is the
 * plain view. It then sets up the shared ImageLoader and display options and builds the pager. The
 * public getters expose the path list, loader, options and default image id. A page-change
 * listener keeps the counter text, captions and chooseDownPosition in step with the visible page,
 * and the download dialog reads that position.
 */
package com.talterio.imagebrowse.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.R;
import com.talterio.imagebrowse.entity.ImageIntroducction;
import com.talterio.imagebrowse.fragment.ImageDetailFragment;
import com.talterio.imagebrowse.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends FragmentActivity {
	/**
	 * Intent extra key for the starting page index; the index defaults to 0 when absent.
	 */
	public static final String EXTRA_IMAGE = "selectPager";
	private Context mContext;
	private ViewPager mPager;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private ImagePagerAdapter mAdapter;
	private ArrayList<String> list = null;
	private ArrayList<ImageIntroducction> imageIntroduction = null;
	/**
	 * Stays "2", the plain layout, when the Intent carries no "objectName" extra.
	 */
	private String objectName = "2";
	private TextView dotGroup, textHouseType, textHouseSize;
	/**
	 * Holds the stub drawable given to initUniversalImage, so it matches the layout branch chosen.
	 */
	private int defImageId = 0;
	private ImageView imageBack, img_download;
	private LinearLayout linearHourseSynopsis;
	private Dialog dialog;
	/**
	 * Index into list of the image the download dialog saves; set for the start page and again on
	 * each page change.
	 */
	private int chooseDownPosition = 0;
	private boolean isShow = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The "imageList" extra is required, because its size sets both the page count and the
		// counter text.
		list = getIntent().getExtras().getStringArrayList("imageList");
		getIntent().getExtras().remove("imageList");
		if (getIntent().getExtras().containsKey("objectName")) {
			objectName = getIntent().getExtras().getString("objectName");
		}
		if (objectName.equals("1")) {
			if (getIntent().getExtras().containsKey("imageIntroduction")) {
				imageIntroduction = (ArrayList<ImageIntroducction>) getIntent()
						.getSerializableExtra("imageIntroduction");
			}
			if (getIntent().getExtras().containsKey("isShow")) {
				isShow = getIntent().getExtras().getBoolean("isShow");
			}
			super.setContentView(R.layout.image_browse_or_introduction_activity);
			img_download = (ImageView) findViewById(R.id.img_download);
			img_download.setOnClickListener(downClickListener);
			imageBack = (ImageView) findViewById(R.id.imageBack);
			linearHourseSynopsis = (LinearLayout) findViewById(R.id.linearHourseSynopsis);
			imageBack.setOnClickListener(backClickListener);
			textHouseType = (TextView) findViewById(R.id.textHouseType);
			textHouseSize = (TextView) findViewById(R.id.textHouseSize);
			// Fills in the first entry's captions up front, since onPageSelected only runs on
			// later page changes.
			if (imageIntroduction != null && imageIntroduction.size() > 0) {
				setImageIntroduction(0);
			}
			initUniversalImage(R.drawable.no_property, R.drawable.no_property,
					R.drawable.no_property);
			// Only a missing extra hides the caption panel; an empty but present list leaves it
			// visible.
			if (imageIntroduction == null) {
				linearHourseSynopsis.setVisibility(View.GONE);
			}
			if (isShow) {
				img_download.setVisibility(View.VISIBLE);
			} else {
				img_download.setVisibility(View.GONE);
			}
		} else if (objectName.equals("2")) {
			super.setContentView(R.layout.image_browse_activity);
			initUniversalImage(R.drawable.pic_default, R.drawable.pic_default,
					R.drawable.pic_default);
		}
		// The page count is fixed here from list.size() and is not updated afterwards.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				list.size());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		dotGroup = (TextView) findViewById(R.id.dot_group);
		setDot(list.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("Icache", "onPageSelected = " + position);
				dotGroup.setText(String.valueOf(position + 1) + "/" + list.size());
				// Caption lists are indexed by pager position; pages without an entry keep the
				// previous captions.
				setImageIntroduction(position);
				chooseDownPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// The counter is set here too, so a start index of 2 with five images reads "3/5".
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE, 0);
		mPager.setCurrentItem(pagerPosition);
		chooseDownPosition = pagerPosition;
		dotGroup.setText(String.valueOf(pagerPosition + 1) + "/" + list.size());
	}

	private void setImageIntroduction(int pos) {
		// The bounds check lets the caption list be shorter than the image list, and a null list
		// makes the call do nothing.
		if (imageIntroduction != null && pos < imageIntroduction.size()) {
			textHouseType.setText(imageIntroduction.get(pos).getHouseTypeName());
			// Joins the room style and the area with two carriage returns.
			textHouseSize.setText(imageIntroduction.get(pos).getRoomStyle() + "\r"
					+ "\r" + imageIntroduction.get(pos).getArea());
		}
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Calls cancelWork on the page's fragment before the base class removes it.
			ImageDetailFragment f = (ImageDetailFragment) object;
			f.cancelWork();
			super.destroyItem(container, position, object);

		}
	}

	public List<String> getImagePath() {
		return list;
	}

	public String getObjectName() {
		return objectName;
	}

	public DisplayImageOptions getImageOptions() {
		return options;
	}

	public int getDefImageId() {
		return defImageId;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void setDot(int length) {

	}

	@Override
	protected void onDestroy() {
		// Dismisses any open download dialog so it does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Both layout branches pass one drawable for all three states: loading, empty address and
	 * failure. The first one also becomes the default image id.
	 */
	public void initUniversalImage(int drawableStubId,
			int drawableEmptyUriId, int drawableFailId) {
		mImageLoader = initImageLoader();
		defImageId = drawableStubId;
		options = initImageOptions(drawableStubId, drawableEmptyUriId,
				drawableFailId);
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @return ImageLoader
	 */
	private static ImageLoader initImageLoader() {
		// Returns the library singleton, so every call shares one loader instance.
		return ImageLoader.getInstance();
	}

	/**
	 * 初始化DisplayImageOption
	 * 
	 * @return DisplayImageOption
	 */
	private static DisplayImageOptions initImageOptions(int drawableStubId,
			int drawableEmptyUriId, int drawableFailId) {
		// Images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(drawableStubId) // 设置在加载过程中显示的图
				.showImageForEmptyUri(drawableEmptyUriId) // 设置加载地址为空时显示的图
				.showImageOnFail(drawableFailId) // 设置加载失败时显示的图
				.cacheInMemory(true) // 设置在内存中缓存
				.cacheOnDisc(true) // 设置在disk中缓存
				.build();
		return options;
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};
	// 图片详细查看界面下载图片
	View.OnClickListener downClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap builds a new Dialog, and the field keeps only the latest one for onDestroy
			// to dismiss.
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.image_upload_layout, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = new DisplayMetrics();
			WindowManager m = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			@SuppressWarnings("deprecation")
			Display display = m.getDefaultDisplay();
			// Removing the decor padding lets the full-screen width set below reach both edges,
			// and the gravity pins the dialog to the bottom.
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

			display.getMetrics(d);
			lp.width = d.widthPixels;
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setAttributes(lp);
			final TextView image_upload_save = (TextView) view
					.findViewById(R.id.image_upload_save);
			TextView image_upload_cancle = (TextView) view
					.findViewById(R.id.image_upload_cancle);
			image_upload_save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves the image of the current page, passing objectName along, and then
					// closes the dialog.
					ImageHelper.downloadFile(
							list.get(chooseDownPosition), mContext, objectName);
					dialog.dismiss();
				}
			});
			image_upload_cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	};
}
