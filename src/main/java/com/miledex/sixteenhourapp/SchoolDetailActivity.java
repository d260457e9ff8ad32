/*
 * Shows one school district entry, fetched by the "KeyID" extra, and lets the user share it.
 * initViews sets up the title bar, builds the phone token used in the share link, sizes the banner
 * to 16:9, and starts the GetSchoolHouse request with tag 100. httpReqResult reads data.House into
 * fields, and showValue copies them into the views and loads the banner image. shareTo uses the
 * same fields to build a web share for the chosen platform. Leaving through the back icon or the
 * back key sets RESULT_OK, and onActivityResult passes results on to the share SDK.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailActivity extends BaseActivity {

	private ImageView mConvenientBanner;
	/**
	 * Holds the address once loaded; it doubles as the share description, which stays empty until
	 * data arrives.
	 */
	private String textContent = "";
	private String AreaName;
	private String StreetRange;
	private String Schoolphone;

	private String NewsKeyID;
	private String shareTitle;
	private String shareImageUrl;
	private String shareWebUrl;
	/**
	 * Stays "" when not logged in, so the share link then ends with "telephone=".
	 */
	private String telephone = "";

	private TextView name;
	private TextView zone;
	private TextView address;
	private TextView phone;
	private TextView detail;
	private TextView detail2;
    private String SmallRiseFirstSchool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the placeholder images the loader uses for the banner while loading, on empty URLs
		// and on failure.
		initUniversalImage(R.drawable.no_property,R.drawable.no_property,R.drawable.no_property);
		super.setContentView(R.layout.school_detail_activity);
		initTitleViews();
		initViews();
		initViewListener();
		super.initDBManage();
	}
	@Override
	public void initViews() {
		changeTitleBackgroundColor(R.color.color_f1f1f1);
		relativeLayout.setBackgroundColor(getResources().getColor(
				R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.GONE);
		NewsKeyID = getIntent().getStringExtra("KeyID");

		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			// Some digits of the phone number are replaced by letters for the share link
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			// Each digit 3, 0, 4 and 8 becomes a letter; for example "1304" becomes "1tof". Other
			// digits are kept.
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}

		name = (TextView) findViewById(R.id.school_name);
		zone = (TextView) findViewById(R.id.school_zone);

		address = (TextView) findViewById(R.id.school_address);
		phone = (TextView) findViewById(R.id.school_phone);
		detail = (TextView) findViewById(R.id.school_detail);
		detail2 = (TextView) findViewById(R.id.school_detail2);
		mConvenientBanner = (ImageView) findViewById(R.id.textHoursesImage);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		RelativeLayout.LayoutParams	ps = (RelativeLayout.LayoutParams) mConvenientBanner.getLayoutParams();
		int width = wm.getDefaultDisplay().getWidth();
		// A 16:9 banner with integer division: a width of 1080 gives 1080*9/16 = 607.
		int height = width*9/16;
		ps.width=	wm.getDefaultDisplay().getWidth();;
		ps.height=height;
		mConvenientBanner.setLayoutParams(ps);
		// Cancelled in httpReqResult once any HTTP result message arrives.
		LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
		getSchoolData();
	}

	private void getSchoolData() {
		map.clear();
		map.put("KeyID", NewsKeyID);
		createHttpReq(map, "GetSchoolHouse", 100);
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rippleViewIcon1:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("TehuiDetailActivity", "res = " + res);
					// The raw reply has been read into res, so it is dropped from the bundle.
					bundle.remove("req_msg");
					if (isSuccess(res) && tag == 100) {
						JSONObject jsonObj;
						try {
							// "data" and then "House" are read as strings and parsed again. A
							// missing key throws JSONException, which is only logged, leaving the
							// views and share fields unset.
							jsonObj = new JSONObject(res);
							JSONObject jsonObj1 = new JSONObject(
									jsonObj.getString("data"));
							JSONObject jsonObj2 = new JSONObject(
									jsonObj1.getString("House"));
							shareTitle = jsonObj2.getString("SchoolName");
							textContent = jsonObj2.getString("Address");
							AreaName = jsonObj2.getString("AreaName");
							// The label before the street range is 9 characters, which is the span
							// showValue colours black.
							StreetRange = "小学入读划片街道："+jsonObj2.getString("StreetRange");
							Schoolphone = jsonObj2.getString("Phone");
							// PicUrl is appended to a fixed host; showValue adds size parameters
							// to it for the banner.
							shareImageUrl = "http://static.example"+jsonObj2.getString("PicUrl");
							// This label is 10 characters, matching the span end used for detail2.
							SmallRiseFirstSchool = "小升初摇号对口学校："+jsonObj2.getString("SmallRiseFirstSchool");
							showValue();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			break;
		}
	}
	private void showValue(){
		name.setText(shareTitle);
		zone.setText(AreaName);
		phone.setText(Schoolphone);
		address.setText(textContent);
		
        SpannableStringBuilder builder2 = new SpannableStringBuilder(StreetRange);
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // Only the 9-character label is coloured black, not the value after it; a StreetRange
        // shorter than 9 characters would make setSpan throw.
        builder2.setSpan(redSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detail.setText(builder2);
        
        SpannableStringBuilder builder3 = new SpannableStringBuilder(SmallRiseFirstSchool);
        ForegroundColorSpan redSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        builder3.setSpan(redSpan3, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detail2.setText(builder3);
		// The query appended to the image URL asks for a 220 by 120 version of the picture.
		mImageLoader.displayImage(shareImageUrl+"?imageView2/1/220/120",	mConvenientBanner, options);
	}
    
	private void shareTo() {
		// Built on each tap, so it uses the telephone token from initViews and the current
		// NewsKeyID.
		shareWebUrl = "http://service.example/sDistrict.html?ID="
				+ NewsKeyID + "&plateID=18&telephone=" + telephone;
		mShareListener = new CustomShareListener(this,NewsKeyID);
		mShareAction = new ShareAction(SchoolDetailActivity.this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {
						// Spaces in the link are escaped as %20 before it goes to the share SDK.
						String checkShareUrl = (shareWebUrl.toString())
								.replace(" ", "%20");
						UMWeb web = new UMWeb(checkShareUrl);
						web.setTitle(shareTitle);

						if (textContent != null && !textContent.equals(""))
							web.setDescription(textContent);
						else
							web.setDescription("");

						// Before the data loads shareImageUrl is null, so the app icon is used as
						// the thumbnail.
						if (shareImageUrl != null
								&& !"".equals(shareImageUrl)) {
							UMImage umImage = new UMImage(
									SchoolDetailActivity.this, shareImageUrl);
							web.setThumb(umImage);
						} else {
							UMImage umImage = new UMImage(
									SchoolDetailActivity.this,
									R.drawable.app_icon);
							web.setThumb(umImage);
						}

						// A new ShareAction is made for the chosen platform; the outer one only
						// shows the board of five platforms.
						new ShareAction(SchoolDetailActivity.this)
								.withMedia(web).setPlatform(share_media)
								.setCallback(mShareListener).share();
					}

				});
		mShareAction.open();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			// Returning false after finishing ends the back-key handling here, so the base handler
			// is not called.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the share SDK, which needs it to complete some platform logins and
		// shares.
		UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}



}
