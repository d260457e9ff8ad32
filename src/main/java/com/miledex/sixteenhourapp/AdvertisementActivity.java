package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 启动广告: shows the splash ad StartActivity fetched (prefs picPath, ShowTime, IsSkipped,
 * SkipUrl; picture downloaded to download_test/test.jpg) for ShowTime seconds, then MainActivity.
 * A tap on the picture opens SkipUrl; IsSkipped 1 shows a skip button.
 */
public class AdvertisementActivity extends BaseActivity {

	private static final String AD_FILE = Environment.getExternalStorageDirectory()
			+ "/download_test/test.jpg";
	private ImageView advertImage;
	private TextView advertSkip;
	private String skipUrl;
	private String picPath;
	private int remainSeconds;
	/** Set once this screen has routed on, so the countdown and taps do not route twice. */
	private boolean leaving = false;
	private Handler countHandler = new Handler();
	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			remainSeconds--;
			if (remainSeconds <= 0) {
				goMain();
			} else {
				advertSkip.setText(getString(R.string.advert_skip) + " " + remainSeconds);
				countHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initViews() {
		advertImage = (ImageView) findViewById(R.id.advert_image);
		advertSkip = (TextView) findViewById(R.id.advert_skip);
		remainSeconds = PreferenceUtils.getPrefInt(this, "ShowTime", 0);
		skipUrl = PreferenceUtils.getPrefString(this, "SkipUrl", "");
		picPath = PreferenceUtils.getPrefString(this, "picPath", "");
		// No ad stored yet (or a zero show time): straight on to the home screen.
		if (remainSeconds <= 0 || !showPicture()) {
			goMain();
			return;
		}
		if (PreferenceUtils.getPrefInt(this, "IsSkipped", 0) == 1) {
			advertSkip.setVisibility(View.VISIBLE);
			advertSkip.setText(getString(R.string.advert_skip) + " " + remainSeconds);
		}
		countHandler.postDelayed(countDown, 1000);
	}

	/**
	 * The downloaded file is preferred; picPath is loaded from the network when it is missing.
	 */
	private boolean showPicture() {
		File file = new File(AD_FILE);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(AD_FILE);
			if (bitmap != null) {
				advertImage.setImageBitmap(bitmap);
				return true;
			}
		}
		if (picPath != null && !"".equals(picPath)) {
			initUniversalImage();
			mImageLoader.displayImage(picPath, advertImage, options);
			return true;
		}
		return false;
	}

	@Override
	public void initViewListener() {
		advertImage.setOnClickListener(this);
		advertSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advert_image:
			if (!leaving && skipUrl != null && !"".equals(skipUrl)) {
				leaving = true;
				countHandler.removeCallbacks(countDown);
				// isAdvert "yes" makes NewsDetailWebActivity return to MainActivity on back.
				Intent intent = new Intent(this, NewsDetailWebActivity.class);
				intent.putExtra("url", skipUrl);
				intent.putExtra("is_out_url", "yes");
				intent.putExtra("isAdvert", "yes");
				intent.putExtra("isFromNews", "false");
				intent.putExtra("isLeTv", "no");
				intent.putExtra("content", "");
				intent.putExtra("NewsKeyId", "");
				intent.putExtra("title", "");
				intent.putExtra("moduleId", "");
				intent.putExtra("imageUrl", picPath);
				intent.putExtra("digest", "");
				intent.putExtra("addtime", "");
				intent.putExtra("source", "");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.advert_skip:
			goMain();
			break;
		default:
			break;
		}
	}

	private void goMain() {
		if (leaving) {
			return;
		}
		leaving = true;
		countHandler.removeCallbacks(countDown);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the splash before it, the ad cannot be left with Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		countHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
