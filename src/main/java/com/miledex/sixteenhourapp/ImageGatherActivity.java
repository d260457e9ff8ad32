/*
 * Shows one image-gallery article as swipeable pages, one per image plus a final page with a grid
 * of related galleries. Each onResume posts message 1 to the handler, which requests the article
 * (tag 100). The response is parsed through jsonParseData, whose result case 101 expects as an
 * ImageGather; it builds the pages and then requests category news (tag 101), whose parsed list
 * fills the grid in case 102. Praise (102), comments (sensitive-word check 400, then post 200) and
 * collecting also run from here, all sharing the inherited request map. Vertical drags on the
 * caption panel grow or shrink its height.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.view.RippleView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.HotGatherAdapter;
import com.miledex.sixteenhourapp.adapter.ViewPagerAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.bitmap.ImageLoading;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.entity.ImageGather;
import com.miledex.sixteenhourapp.entity.ImageGatherItem;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 图集
 */

public class ImageGatherActivity extends BaseActivity implements
		RippleView.OnRippleCompleteListener, Animation.AnimationListener, ViewPager.OnPageChangeListener,
		ImageLoading.OnImageClickListener,CommentDialog.OnCommentClickListener,
		AdapterView.OnItemClickListener {
	private ImageGather mImageGather = null;
	private List<View> imageList = null ;
	private LinearLayout linearContent;
	private LinearLayout linearContentLayout;
	private ViewPager mViewPager;
	private TextView textGatherTitle;
	private TextView textCurPager;
	private TextView textContent;
	private TextView textHits,comment_count_text;
	private ImageView imagePraiseAnim,imageEnshrine;
	private RelativeLayout relativePraise;
	private RippleView rippleShared,rippleComment;
	private TextView textWriteComment;
	private List<ImageGatherItem> imageGatherItemList;
	/**
	 * Sentinel for "no saved caption visibility"; -2 matches none of View.VISIBLE, INVISIBLE or
	 * GONE, so any other value is a visibility saved on entering the grid page.
	 */
	private int againLayoutState = -2;

	/**
	 * Drag accumulator kept between 0 and 150 by doSollorTouch; an upward drag raises it and a
	 * downward drag lowers it.
	 */
	private float mVol;
	/**
	 * Set lazily on the first touch to the smaller screen dimension, so a drag across that whole
	 * distance moves mVol by 300.
	 */
	private int mSurfaceYDisplayRange;
	private float mTouchY, mTouchX;
	private int mVideoHeight;
	private int mVideoWidth;

	private boolean add=true;
	private String keyId="";private String moduleId="";
	private HotGatherAdapter hotGatherAdapter = null;
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    String shareWebUrl;
	String shareTitle;
	private String shareImageUrl;
	private RelativeLayout tuji_layout;
	private LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	/**
	 * Filled only when logged in and then put into the share link; it stays empty for guests.
	 */
	private String telephone = "";

	Context mContext;
	@Override
	protected void onResume() {
		// Reloads the article on every resume, so counts refresh after returning from the comment
		// screen or login.
		handler.sendEmptyMessage(1);
		MobclickAgent.onResume(this); //统计时长
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.initUniversalImage();
		this.initDBManage();
		this.setContentView(R.layout.image_gather_activity);

		initViews();
		initViewListener();
	}
	
	@Override
	public void initViews() {
		this.initTitleViews();
		setNeedBackGesture(true);
		changeTitleBackgroundColor(R.color.color_000000);
		// Requires the launching intent to carry extras with keyId and moduleId; getExtras() has
		// no fallback here.
		keyId = getIntent().getExtras().getString("keyId");
		moduleId = getIntent().getExtras().getString("moduleId");
		dbManage.insertLabels(getIntent().getStringExtra("labels"));
		
		relativePraise = (RelativeLayout) findViewById(R.id.relativePraise);
		rippleComment=(RippleView) findViewById(R.id.rippleComment);
		rippleShared=(RippleView) findViewById(R.id.rippleShared);
		textHits = (TextView) findViewById(R.id.textHits);
		comment_count_text = (TextView) findViewById(R.id.comment_count);
		textWriteComment=(TextView) findViewById(R.id.textWriteComment);
		linearContent = (LinearLayout) findViewById(R.id.linearContent);
		linearContentLayout = (LinearLayout) findViewById(R.id.linearContentLayout);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		textGatherTitle = (TextView) findViewById(R.id.textGatherTitle);
		textCurPager = (TextView) findViewById(R.id.textCurPager);
		textContent = (TextView) findViewById(R.id.textContent);
		imagePraiseAnim = (ImageView) findViewById(R.id.imagePraiseAnim);
		imageEnshrine = (ImageView) findViewById(R.id.imageEnshrine);
		
		mViewPager.setPageMargin(DisplayUtil.dip2px(this, 10));
		imageTitle.setVisibility(View.GONE);

        tuji_layout=(RelativeLayout)findViewById(R.id.tuji_layout);
		has_no_data_layout=(LinearLayout)findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text=(TextView)findViewById(R.id.has_no_data_layout_text);
		
		hotView = getLayoutInflater().inflate(R.layout.hot_gather_view, null);
		mGridView = (GridView)hotView.findViewById(R.id.mGridView);
		// For a logged-in user, the digits 3, 0, 4 and 8 in the phone number are swapped for t, o,
		// f and b before it goes into the share link.
		if(SixteenHourAppApplication.getInstance().isLoginState()){
			telephone=LoginAccount.getInstance().getLoginUserPhone();
			telephone=telephone.replaceAll("3", "t");
			telephone=telephone.replaceAll("0", "o");
			telephone=telephone.replaceAll("4", "f");
			telephone=telephone.replaceAll("8", "b");
		}
		
		//判断收藏状态
		 newsInfo = openedNews(keyId, 4, "", "");
		 // The preference "Collect"+keyID holds the keyID itself while the article is collected
		 // and "" otherwise. isEnshrine true means the next tap adds the collection; false means
		 // it removes it.
		 String Collect=PreferenceUtils.getPrefString(ImageGatherActivity.this,  "Collect"+newsInfo.getKeyID(),"");
		 if(Collect.equals(newsInfo.getKeyID())){
			 isEnshrine=false;
			 imageEnshrine.setImageResource(R.drawable.shouchang_img);
			 
		 }else{
			 isEnshrine=true;
			 imageEnshrine.setImageResource(R.drawable.shouchang_img2);
		 }
	}
	int again = 0;
	@SuppressWarnings("deprecation")
	private void doSollorTouch(float y_changed) {
		// Moving up gives a negative y_changed and so a positive delta. For example, with
		// mSurfaceYDisplayRange 1080 and y_changed -36, delta = -((2 * -36 / 1080) * 150) = 10.
		float delta = -((2 * y_changed / mSurfaceYDisplayRange) * 150);
		mVol += delta;
		int vol = (int) Math.min(Math.max(mVol, 0), 150);
		System.out.println(">>>>>>>>>" + vol + ">>" + delta);
		// Once vol is pinned at 0 or 150, it equals again, so add keeps its last value and the
		// panel keeps moving the same way.
		if (vol > again) {
			add = true;
		} else if (vol < again) {
			add = false;
		}
		// Grows only while the text's full height (lines times line height plus padding) exceeds
		// the view height by more than 4px. The panel therefore stops growing once all text fits.
		if(add){
			if((textContent.getLineCount()*textContent.getLineHeight()+textContent.getPaddingTop()+textContent.getPaddingBottom())-textContent.getHeight()>4){
				Log.i("", "向上改变");
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearContent.getLayoutParams();
				int curHeight = params.height;
				params.height = curHeight + 30;
				linearContent.setLayoutParams(params);
			}
		}else{//向下滑动判断高度
			// 138dp is the panel's base height, also set in setCurPagerContent. At or below it,
			// the panel does not shrink, and mVol resets so the next upward drag starts from 0.
			int againHeight = DisplayUtil.dip2px(this,138);
			int linearCurHeight= linearContent.getHeight();
			if(againHeight >= linearCurHeight){
				mVol = 0;
			}else{
				Log.i("", "向下改变");
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearContent.getLayoutParams();
				int curHeight = params.height;
				params.height = curHeight-30;
				linearContent.setLayoutParams(params);
			}
		}
		again = vol;
	}
	@Override
	public void initViewListener() 
	{
		linearContent.setOnTouchListener(onTouchListener);
		rippleShared.setOnRippleCompleteListener(this);
		rippleComment.setOnRippleCompleteListener(this);
		imageEnshrine.setOnClickListener(this);
		mViewPager.setOnClickListener(this);
		relativePraise.setOnClickListener(this);
		textWriteComment.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon2.setVisibility(View.GONE);
        // Shows the loading dialog before the first request; it is cancelled in httpReqResult or
        // when the handler finds no network.
        LoadingDialog.createLoadingDialog(this, "请求中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		    // The empty or error panel doubles as a retry button. It posts message 1 again, but
		    // not after a "page does not exist" response, which makes it unclickable.
		    case R.id.has_no_data_layout:
				has_no_data_layout_text.setText("加载中...");
				handler.sendEmptyMessage(1); //重新加载数据
				break;
			case R.id.textWriteComment:
				CommentDialog commentDialog = new CommentDialog(this, true,"1");
				commentDialog.createCommentDialog();
				commentDialog.show();
				commentDialog.setOnCommentClickListener(this);
				break;
			case R.id.relativePraise:
				// The shared request map is cleared so keys from earlier requests do not leak into
				// the praise request.
				map.clear();
				map.put("NewsID", keyId);
		    	map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
				createHttpReq(map, "PraiseNewsByID", 102);
				break;
			case R.id.imageEnshrine:
				// Each tap flips between collected and not collected, updating the database row,
				// the icon and the preference together so initViews reads the same state next
				// time.
				if(isEnshrine){
					 isEnshrine=false;
					dbManage.insertCollect(newsInfo,String.valueOf(System.currentTimeMillis()));
					imageEnshrine.setImageResource(R.drawable.shouchang_img);
					ToastUtils.showClearDataToast("收藏成功");
					PreferenceUtils.setPrefString(ImageGatherActivity.this, "Collect"+newsInfo.getKeyID(), newsInfo.getKeyID());

				}else{
					 isEnshrine=true;
					imageEnshrine.setImageResource(R.drawable.shouchang_img2);
					ToastUtils.showClearDataToast("取消收藏");
					dbManage.deleteCollectById(newsInfo.getKeyID());
					PreferenceUtils.setPrefString(ImageGatherActivity.this,  "Collect"+newsInfo.getKeyID(),"");
				}
				break;
			case R.id.rippleViewIcon1:
				this.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * False until the first successful response. Only that response is checked for Result 0,
	 * meaning the article does not exist; every later response skips the check.
	 */
	private boolean isDelete =false;
	private boolean isEnshrine= true;
	private MNewsInfo newsInfo;
	
	@Override
	public void httpReqResult(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case HTTP_REQ_RESULT:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String state = bundle.getString("req_state");
					int tag = bundle.getInt("tagId");
					if (state.equals("success")) {
						tuji_layout.setVisibility(View.VISIBLE);
						has_no_data_layout.setVisibility(View.GONE);
						String res = bundle.getString("req_msg");
						Log.e("ImageGatherActivity", "res = "+res);
						
						// The break on Result 0 leaves the whole switch, so none of the tag
						// handling below runs for a missing page. A parse failure here is ignored
						// and processing continues.
						if(!isDelete){
							try {
								JSONObject jsonObj = new JSONObject(res);
								JSONObject jsonObj1 = new JSONObject(jsonObj.getString("data"));
								if (jsonObj1.getInt("Result") == 0) {
									has_no_data_layout_text.setText("页面不存在");
									tuji_layout.setVisibility(View.GONE);
									has_no_data_layout.setVisibility(View.VISIBLE);
									has_no_data_layout.setClickable(false);
									imageIcon2.setVisibility(View.GONE);   //分享按钮
									rippleViewIcon2.setVisibility(View.GONE);
									break;
								} 
							} catch (Exception e) {
							}
						}
						
						isDelete=true;
						if(isSuccess(res)){
							// Tag 100 is the article itself. Its parse is handed off, and the
							// related-gallery query for category 3 starts at once without waiting
							// for the parse.
							if (tag == 100) {
								jsonParseData("parseImageGather", 101, res);
								map.clear();
								map.put("Category", "3");
								createHttpReq(map, "QueryCategoryNews", 101);
							} else if (tag == 101) {
								jsonParseData("parseSearchNews", 102, res);
							} else if (tag == 102) {
								// A longer string here can only be the "999+" cap, which stays as
								// is. Otherwise the shown number goes up by one, so "41" becomes
								// "42".
								if(3<textHits.getText().toString().length()){
									textHits.setText("999+");
								 }else{
								String num=String.valueOf(Integer.valueOf(textHits.getText().toString())+1);
								textHits.setText(num);
								 }
								textHits.setVisibility(View.VISIBLE);
								// Tells list screens the new praise count for this keyId so they
								// can update without reloading.
								Intent intent=new Intent("action.update.fragemt.list");
								intent.putExtra("type", "1");
								intent.putExtra("keyId", keyId);
								intent.putExtra("praiseNum", textHits.getText().toString());
								sendBroadcast(intent);
								imagePraiseAnim.setVisibility(View.VISIBLE);
								// While praise_anim runs, onAnimationStart removes the praise
								// click listener and onAnimationEnd restores it, so repeat taps
								// cannot send more requests mid-animation.
								Animation animator = AnimationUtils.loadAnimation(this, R.anim.praise_anim);
								imagePraiseAnim.setAnimation(animator);
								animator.setAnimationListener(this);
								animator.start();
							} 
							else if(400 == tag){
								try {
									JSONObject jsonObject = new JSONObject(res);
									JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
									int result = jsonObject1.getInt("Result");
									// Only a clean check posts the comment. Tag 200 then reloads
									// the article so the comment count updates.
									if (result == 1) {    //不包含敏感词汇
										 LoadingDialog.createLoadingDialog(this, "正在提交...");
										 map.clear();
										 map.put("NewsType", "1");
										 map.put("NewsID", keyId);
										 map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
										 map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
										 map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
										 map.put("Content", commentContent);
										 map.put("ParentID", "");
										 map.put("ParentName", "");
										 createHttpReq(map, "CommentExclusive", 200);
									}else{
										ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
										autoDialog.createLoadingDialog(this,"包含违规内容,请编辑后再试", false, 3000);
									}
								}catch(Exception e) {
								}
							} else if(200 == tag){
								handler.sendEmptyMessage(1);
							}
						}
					} else {
						// Only a failed article request swaps in the empty panel; failures of the
						// other requests leave the page as it is.
						if (tag == 100) {
							tuji_layout.setVisibility(View.GONE);
							has_no_data_layout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 101:
				mImageGather = (ImageGather) msg.obj;
				if(mImageGather != null ){
					imageGatherItemList = mImageGather.getmGatherItems();
					textGatherTitle.setText(mImageGather.getTitle());
					// Praise counts of four or more digits show as "999+" and comment counts of
					// three or more as "99+". For example, "1200" becomes "999+" and "150" becomes
					// "99+". A count of "0" hides its badge.
					if (mImageGather.getPraiseNum().length() >=4) {
						textHits.setText("999+");
					} else {
						textHits.setText(mImageGather.getPraiseNum());
					}
					if (mImageGather.getCommentNum().length() >= 3) {
						comment_count_text.setText("99+");
					} else {
						comment_count_text.setText(mImageGather.getCommentNum());
						
					}
					
					if ("0".equals(mImageGather.getPraiseNum())) {
						textHits.setVisibility(View.GONE);
					}else{
						textHits.setVisibility(View.VISIBLE);
					}
					if ("0".equals(mImageGather.getCommentNum())) {
						comment_count_text.setVisibility(View.GONE);
					}else{
						comment_count_text
						.setVisibility(View.VISIBLE);
					}
					
					// Each ImageLoading gets this list and its index i, and the grid view is
					// appended after the loop. The grid page index therefore equals the number of
					// images.
					imageList = new ArrayList<View>();
					for(int i = 0;i < imageGatherItemList.size();i++){
						ImageLoading imageLoading = new ImageLoading("http://static.gallery-app.example"+imageGatherItemList.get(i).getImagePath(), mImageLoader,options, this, imageList,i);
						imageLoading.setOnImageClickListener(this);
						imageLoading.show();
					}
					// This inflation replaces the grid made in initViews, so case 102 attaches its
					// adapter to the grid that is actually in the pager.
					View hotView = getLayoutInflater().inflate(R.layout.hot_gather_view, null);
					mGridView = (GridView)hotView.findViewById(R.id.mGridView);
					mGridView.setOnItemClickListener(this);
					imageList.add(hotView);
					mViewPager.setAdapter(new ViewPagerAdapter(imageList));
					setCurPagerContent(0);
				}
				break;
			case 102:
				List<MNewsInfo> hotImage = (List<MNewsInfo>) msg.obj;
				if(hotImage != null && hotImage.size()>0){
					hotGatherAdapter = new HotGatherAdapter(this,mImageLoader,options,hotImage);
					AnimationAdapter animationAdapter = new CardsAnimationAdapter(hotGatherAdapter);
					animationAdapter.setAbsListView (mGridView);
					mGridView.setAdapter(animationAdapter);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
		case R.id.rippleComment:
			startActivity(new Intent(this, ShareCommentActivity.class).putExtra("news_id",keyId));
			break;
		case R.id.rippleShared:
			if(mImageGather != null ){
				shareWebUrl= "http://service.gallery-app.example/shared.html?ID="+keyId+"&plateID="+moduleId+"&telephone="+telephone;
				shareTitle=mImageGather.getTitle();
				shareImageUrl= mImageGather.getmGatherItems().isEmpty() ? "" : "http://static.gallery-app.example"+mImageGather.getmGatherItems().get(0).getImagePath();
				mShareListener=  new CustomShareListener(this,keyId);
	    		// The share board lists five platforms. The link and thumbnail are built only when
	    		// a platform is picked, from fields set just above.
	    		mShareAction= new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
	    			@Override
	    			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
	    			{	UMWeb web =new UMWeb(shareWebUrl.replace(" ", "%20"));
	    				web.setTitle(shareTitle);
	    				web.setDescription("");
	    				// The first gallery image is used as the thumbnail when there is one;
	    				// otherwise the app icon is used.
	    				if(shareImageUrl!=null&&!"".equals(shareImageUrl))
	    				{  web.setThumb(new UMImage(ImageGatherActivity.this, shareImageUrl)); }else{
	    					  web.setThumb(new UMImage(ImageGatherActivity.this, R.drawable.app_icon)); 
	    				}
	    				new  ShareAction(ImageGatherActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
	    			}
	    		});
	    		mShareAction.open();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		relativePraise.setOnClickListener(null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		imagePraiseAnim.setVisibility(View.INVISIBLE);
		relativePraise.setOnClickListener(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurPagerContent(position);
		// The back-swipe gesture is on only for the first page, so on other pages horizontal
		// swipes go to the pager.
		if(position == 0){
			this.setNeedBackGesture(true);
		}else{
			this.setNeedBackGesture(false);
		}
	}
	
	private void setCurPagerContent(int position) {
		// Positions past the last image mean the grid page.
		if(position <= imageGatherItemList.size()-1){
			ImageGatherItem imageGatherItem =  imageGatherItemList.get(position);
			if(imageGatherItem != null){
				textContent.scrollTo(0, 0);
				textContent.setText(imageGatherItem.getContent());
				String pagerText = (position + 1) + "/" + imageGatherItemList.size();
				Spannable WordtoSpan = new SpannableString(pagerText);
				// The last character is smaller than the rest. For "3/12", the characters "3/1"
				// get 19dp and "2" gets 14dp.
				WordtoSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(this, 19)), 0, pagerText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(this, 14)),pagerText.length() - 1, pagerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
				textCurPager.setText(WordtoSpan);
				
				// Each image page starts with the caption panel back at 138dp, undoing any drag
				// resizing from the previous page.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearContent.getLayoutParams();
				params.height = DisplayUtil.dip2px(this,138);
				linearContent.setLayoutParams(params);
			}
			// Coming back from the grid page restores the saved caption visibility to both the
			// caption and relativeLayout, then clears the sentinel.
			if(againLayoutState != -2){
				linearContentLayout.setVisibility(againLayoutState);
				relativeLayout.setVisibility(againLayoutState);
				againLayoutState = -2;
			}
		}else{
			// On the grid page the caption is hidden and relativeLayout is forced visible. The
			// caption's prior state is saved so returning restores it.
			againLayoutState = linearContentLayout.getVisibility();
			linearContentLayout.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	public float getTextShowH(String con) {
		TextPaint textPaint = new TextPaint();
		float len = textPaint.measureText(con);
		return len;
	}

	@Override
	public void onCancel(String str) { }

	@Override
	public void onSend(String str,String source){
		// A guest is sent to login instead; the typed text is not kept.
		if(!SixteenHourAppApplication.getInstance().isLoginState()){
			Intent intent_headimg=new Intent(this, LoginActivity.class);
			startActivity(intent_headimg);
		}else{
			if(!"".equals(str)){
				commentContent = str;
				LoadingDialog.createLoadingDialog(this, "正在提交...");
				map.clear();
				map.put("Content", str.trim());
				createHttpReq(map, "JudgeSensitiveWords", 400);  //提交前先验证敏感词汇接口
			}else{
				ToastUtils.showToast("内容不能为空!");
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// hotGatherAdapter is set only in case 102 when the related list is non-empty.
		MNewsInfo mNewsInfo = (MNewsInfo) hotGatherAdapter.getItem(position);
		if (mNewsInfo != null) {
			intentNext(mNewsInfo, this, moduleId);
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the gallery item and page lists so their views and data are released with the
		// activity.
		if(mImageGather!=null){
			List<ImageGatherItem> mGatherItems=mImageGather.getmGatherItems();
			if(mGatherItems!=null){
				mGatherItems.clear();
			}
			
		}
		mImageGather=null;
		
		if(imageList!=null){
			imageList.clear();
		}
		imageList=null;
		super.onDestroy();
	}
	@Override
	public void imageClick(int position) {
			// Tapping an image toggles the caption and relativeLayout together for a full-screen
			// view.
			if (linearContentLayout.getVisibility() == View.GONE) {
				linearContentLayout.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
			} else {
				linearContentLayout.setVisibility(View.GONE);
				relativeLayout.setVisibility( View.GONE);
			}
	}
	private GridView mGridView;
	private View hotView;
	private String commentContent;
	/**
	 * Message 1 is the single load entry point, used by onResume, the retry panel and tag 200
	 * after a comment is posted.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(NetworkUtil.isNetworkConnected(ImageGatherActivity.this)){
	                // Guests are identified by device id in the TelePhone field.
	                map.put("NewsID", keyId);
					if(SixteenHourAppApplication.getInstance().isLoginState())
					map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
					else
					map.put("TelePhone",Utils.getDeviceId(ImageGatherActivity.this));
					map.put("InvokeType", "1");
					createHttpReq(map, "GetNewsInfoByID", 100);
			}else{
				// With no network, the loading dialog is dismissed and the tap-to-refresh panel is
				// shown.
				LoadingDialog.cancelDialog();
				has_no_data_layout_text.setText("加载失败，点击刷新");
				tuji_layout.setVisibility(View.GONE);
				has_no_data_layout.setVisibility(View.VISIBLE);
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			DisplayMetrics screen = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(screen);
			float y_changed;
			float x_changed;

			// The range is computed only once, from the first touch's screen metrics.
			if (mSurfaceYDisplayRange == 0)
				mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);

			y_changed = event.getRawY() - mTouchY;
			x_changed = event.getRawX() - mTouchX;
			// Vertical ratio of the move since the last recorded point. x_changed of 0 gives
			// infinity, which counts as vertical.
			float coef = Math.abs(y_changed / x_changed);
			float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);

			int[] location = new int[2];
			linearContent.getLocationOnScreen(location);
			float x, y;
			x = Math.round((event.getRawX() - location[0])
					* mVideoWidth
					/ linearContent.getWidth());

			y = Math.round((event.getRawY() - location[1])
					* mVideoHeight
					/ linearContent.getHeight());

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					mTouchY = event.getRawY();
					mTouchX = event.getRawX();
					// Caps mVol on each new touch so it starts within doSollorTouch's 0 to 150
					// range.
					if(mVol > 150)
						mVol = 150;
					break;

				case MotionEvent.ACTION_UP:
					int overflow = (textContent.getLineCount()
					        *textContent.getLineHeight()
					        +textContent.getPaddingTop()
					        +textContent.getPaddingBottom())
					        -textContent.getHeight();
					break;

				case MotionEvent.ACTION_MOVE:
					// The anchor point resets only on steep moves (more than twice as vertical as
					// horizontal), so shallow moves build up until they become steep.
					if (coef > 2) {
						mTouchY = event.getRawY();
						mTouchX = event.getRawX();
						doSollorTouch(y_changed);
					}else{
						System.out.println(">>>>>>>>>>>>>2222");
					}
					break;
			}
			// Consumes every event, so the caption panel's children do not receive touches.
			return true;
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share API so callbacks from platform screens opened by
		// ShareAction reach mShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode,resultCode, data);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    mShareAction.close();
	 
	}
	
}
