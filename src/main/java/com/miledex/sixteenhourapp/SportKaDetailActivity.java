/*
 * Shows one sports post with its images, author and praise count, plus the comments under it, and
 * also floats those comments up the screen as a timed overlay. Loading is a chain of tagged
 * requests. Message 1 fetches the post (tag 100), and getResult then fills the header and calls
 * getHotComment, which fetches hot comments (tag 101) and a page of comments (tag 600); the parsed
 * lists come back into httpReqResult as messages 50 and 502. Posting a comment passes a word check
 * (tag 400) before the submit (tag 200), while reply, comment praise and delete start from
 * broadcasts caught by receiver. Every request reuses the shared map, and NewsKeyId is only known
 * after the tag 100 reply, so comment, praise and share calls depend on that first response.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.view.RippleView;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ExposureGridViewImageAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter2;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyList;
import com.miledex.sixteenhourapp.view.MyListView;
import com.miledex.sixteenhourapp.view.MyTextView2;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportKaDetailActivity extends BaseActivity implements
		PullToRefreshView.OnLoadListener,
		PullToRefreshView.PullToRefreshListener, Animation.AnimationListener,
		CommentDialog.OnCommentClickListener {

	/**
	 * Request and result codes that onActivityResult must see together before it acts.
	 */
	public static final int SHOW_BROKE_REQUEST_CODE = 222;

	public static final int SHOW_BROKE_RESULT_CODE = 212;

	/**
	 * List that hosts skDetailHeadView as its header, the full comment list as rows and
	 * newsFootView, the "more comments" button, as footer.
	 */
	private MyList skDetailListview;

	protected View newsFootView;

	protected View skDetailHeadView;

	private TextView textErrorToast;

	private LinearLayout linearError;

	private ImageView sport_ka_image, imagePraiseAnim;

	private RoundImageView sport_ka_headimg;

	private TextView textHits, sport_ka_name, sport_ka_time, sport_ka_address,
			praise_count, comment_content,comment_count;

	private LinearLayout title_bar, no_comment, layout_comment,relativeComments;

	private PullToRefreshView swipeLayout;

	/**
	 * Praise count shown in textHits; set from PraiseNum in getResult and raised by one in message
	 * 5 after a successful praise animation.
	 */
	int haveHits;

	private RelativeLayout eidt_comment_layout, more_comment,danmu_layout;

	private ImageView imageComment, rippleEnshrine,rippleDanMu;
	
	private RippleView rippleDanMu_layout;

	private FrameLayout imagePraise_layout;

	private CardsAnimationAdapter animationAdapter;

	private ShareCommentAdapter adapter;
	
	private ShareCommentAdapter2 adapter2;
	
	private MyListView hot_comment_listview;

	/**
	 * True while the comment overlay is running; flipped by taps on rippleDanMu.
	 */
	private boolean danmuFlag = true;
	
	/**
	 * Running count of overlay items shown; taken modulo the size of dataList to pick which
	 * comment to show next.
	 */
	private int indexDanmu = 0;

	private BarrageHandler mBarrageHandler = new BarrageHandler();

	/**
	 * NewsKeyId is the post key from the tag 100 reply and is sent with every comment, praise and
	 * share request; commentContent holds the text from onSend until the word check passes.
	 */
	private String NewsKeyId, commentContent;

	/**
	 * dataList holds every loaded comment page and feeds both the overlay and the full list;
	 * dataList2 is the list the full adapter was built over; hotdataList feeds adapter2.
	 */
	private List<CommentList> dataList = new ArrayList<CommentList>();
	
	private List<CommentList> dataList2 = new ArrayList<CommentList>();
	
	private List<CommentList> hotdataList = new ArrayList<CommentList>();

	/**
	 * One-based page for GetCommentsByID; reset to 1 on refresh and raised by onLoad.
	 */
	private int currentPage = 1;

	/**
	 * Reply target set by the action.edittext broadcast and cleared for top-level comments; sent
	 * as ParentID and ParentName with the submit.
	 */
	private String intent_keyID, intent_newsID, intent_parentID = "",
			intent_parentName = "";

	private ExposureGridViewImageAdapter imageAdapter = null;

	private MyTextView2 sport_ka_content;

	private RelativeLayout sport_ka_report;

	/**
	 * SPORT_KA_ID comes from the sport_ka_id intent extra and keys GetSportsManByID and the
	 * top-level comment dialog.
	 */
	private String SPORT_KA_ID = "", MOUD_ID = "";

	ArrayList<String> imageList = new ArrayList<String>();

	private MyGridView sport_ka_gridView;

	/**
	 * shareImageUrl becomes the first post image or stays empty; shareTitle becomes the post
	 * content once it has loaded.
	 */
	private String shareWebUrl, shareImageUrl;
	private String textContent = "我发布了一条运动状态,速度戳!";
	private String shareTitle = "";

	/**
	 * Logged-in phone with the digits 3, 0, 4 and 8 swapped for letters, added to the share link;
	 * empty when logged out.
	 */
	private String telephone = "";
	
	/**
	 * False while comments appear only as a preview in the header; true once the paged full list
	 * is active, which lets onLoad page and stops getHotComment from requesting a page itself.
	 */
	private boolean isGetMoreComment = false;
	
	/**
	 * Set true after the first successful reply, so the page-missing check on Result runs only for
	 * that first reply.
	 */
	private boolean isDelete = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;

		// Praises the post itself (Type 3); success comes back as tag 102 and plays the praise
		// animation, whose end raises the count.
		case R.id.imagePraise_layout:
			map.clear();
			map.put("Type", "3");
			map.put("NewsID", NewsKeyId);
			map.put("TelePhone", LoginAccount.getInstance()
					.getLoginUserPhone());
			createHttpReq(map, "PraiseNewsByID", 102);
			break;

		// A top-level comment clears any reply target left by an earlier reply broadcast, so the
		// submit carries empty ParentID and ParentName.
		case R.id.comment_content:
			intent_parentID = "";
			intent_parentName = "";
			CommentDialog commentDialog = new CommentDialog(this, true, "2",
					SPORT_KA_ID);
			commentDialog.createCommentDialog();
			commentDialog.show();
			commentDialog.setOnCommentClickListener(this);
			break;

		case R.id.imageComment:
			// Position 1 is the first row after the header view, so this scrolls to the comments.
			skDetailListview.setSelection(1);
			break;

		case R.id.rippleDanMu:
			// Turning the overlay off stops the timer and removes items still moving; turning it
			// on restarts the timer with its 1000 ms first delay.
			if (danmuFlag) {
				danmuFlag = false;
				rippleDanMu.setImageResource(R.drawable.danmu_img2);
				clearDanmu();
			} else {
				danmuFlag = true;
				rippleDanMu.setImageResource(R.drawable.danmu_img);
				openDanmu();
				danmu_layout.setVisibility(View.VISIBLE);
			}
			break;
			
		// Switches to the paged full list: it enables load-more, clears loaded comments, requests
		// the current page again (still 1, since onLoad only pages once the flag is set) and
		// removes the footer holding this button.
		case R.id.more_comment:
			swipeLayout.setOnLoadListener(this);
			dataList.clear();
			dataList2.clear();
			mHandler.sendEmptyMessage(9);
			isGetMoreComment = true;
			layout_comment.setVisibility(View.VISIBLE);
			skDetailListview.removeFooterView(newsFootView);
			break;
			
		case R.id.sport_ka_report:
			initPopWindow();
			break;

		case R.id.rippleViewIcon2:
			shareTo();
			break;

		default:
			break;
		}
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
	protected void onDestroy() {
		// Stops the overlay timer so no more messages are posted after the activity ends; the
		// receiver registered in initViews is released here.
		closeDanmu();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header and footer are inflated before initViews because it attaches them to the list
		// and uses views found inside them, such as hot_comment_listview, sport_ka_gridView and
		// more_comment.
		setContentView(R.layout.news_list_main_layout);

		initHeadView();
		initFootView();
		super.initTitleViews();
		initUniversalImage();
		initViews();
		initViewListener();
	}

	/**
	 * 加装底部视图
	 */
	private void initFootView() {
		newsFootView = LayoutInflater.from(this).inflate(R.layout.more_comment, null);
		more_comment=(RelativeLayout) newsFootView.findViewById(R.id.more_comment);
	}

	/**
	 * Sets up the title bar, registers the receiver, reads the post id, wires the adapters and
	 * starts the first request (message 1) and the overlay timer.
	 */
	public void initViews() {
		changeTitleBackgroundColor(R.color.color_f1f1f1);
		relativeLayout.setBackgroundColor(getResources().getColor(
				R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.GONE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.edittext");
		intentFilter.addAction("action.praisenum");
		intentFilter.addAction("action.praisenum2");
		intentFilter.addAction("action.delete.comments");
		registerReceiver(receiver, intentFilter);

		// Example: phone 13048 becomes 1tofb; the order of the replacements does not matter, since
		// the letters they insert are never replaced again.
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}

		MOUD_ID = getIntent().getStringExtra("bankuai_id");
		SPORT_KA_ID = getIntent().getStringExtra("sport_ka_id");

		textErrorToast = (TextView) findViewById(R.id.has_no_data_layout_text);
		linearError = (LinearLayout) findViewById(R.id.has_no_data_layout);
		swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
		skDetailListview = (MyList) findViewById(R.id.news_listview);
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		title_bar.setVisibility(View.VISIBLE);
		eidt_comment_layout = (RelativeLayout) findViewById(R.id.eidt_comment_layout);
		eidt_comment_layout.setVisibility(View.VISIBLE);

		comment_content = (TextView) findViewById(R.id.comment_content);
		comment_content.setVisibility(View.VISIBLE);

		imagePraise_layout = (FrameLayout) findViewById(R.id.imagePraise_layout);
		imagePraise_layout.setOnClickListener(this);

		textHits = (TextView) findViewById(R.id.textHits);
		imagePraiseAnim = (ImageView) findViewById(R.id.imagePraiseAnim);
		imageComment = (ImageView) findViewById(R.id.imageComment);

		rippleEnshrine = (ImageView) findViewById(R.id.rippleEnshrine);
		rippleDanMu = (ImageView) findViewById(R.id.rippleDanMu);
		rippleDanMu.setImageResource(R.drawable.danmu_img);

		danmu_layout = (RelativeLayout) findViewById(R.id.danmu_layout);
		danmu_layout.setVisibility(View.VISIBLE);
		
		rippleEnshrine.setVisibility(View.GONE);

		comment_count = (TextView) findViewById(R.id.comment_count);

		// The full comment adapter is wrapped by CardsAnimationAdapter; it starts on dataList2 and
		// receives dataList through updateCommentData in case 502.
		adapter = new ShareCommentAdapter(this, dataList2, mImageLoader, options, "2");
		skDetailListview.addHeaderView(skDetailHeadView);
		skDetailListview.addFooterView(newsFootView);
		skDetailListview.setDividerHeight(0);
        animationAdapter = new CardsAnimationAdapter(adapter);
        animationAdapter.setAbsListView(skDetailListview);
        skDetailListview.setAdapter(animationAdapter);
        
        adapter2 = new ShareCommentAdapter2(this, hotdataList, mImageLoader, options, "3");
        hot_comment_listview.setAdapter(adapter2);
		
		// The Thread is used only as a Runnable: post runs its run() on the UI thread, not a new
		// thread, and ends any showing refresh indicator.
		swipeLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				swipeLayout.finishRefreshing();
			}
		}));

		imageAdapter = new ExposureGridViewImageAdapter(this, imageList,
				mImageLoader, options);
		sport_ka_gridView.setAdapter(imageAdapter);
		// Message 1 sends GetSportsManByID; every later request waits on its reply.
		mHandler.sendEmptyMessage(1);
		swipeLayout.setStopRefersh(false);
		
		openDanmu();
	}

	/**
	 * Requests hot comments for the post. In preview mode it also requests the current comment
	 * page; in full mode the paging paths (onRefresh, onLoad) request pages themselves, so no
	 * second request is sent.
	 */
	private void getHotComment() {
		map.clear();
		map.put("NewsID", NewsKeyId);
		createHttpReq(map, "GetHotCommentsByID", 101);
		if (!isGetMoreComment) {
			mHandler.sendEmptyMessage(9);
		}
	}

	public void initViewListener() {
		swipeLayout.setOnRefreshListener(this, 0);
		rippleDanMu.setOnClickListener(this);
		sport_ka_report.setOnClickListener(this);
		comment_content.setOnClickListener(this);
		imageComment.setOnClickListener(this);
		more_comment.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				// Any state other than success shows the network error toast instead.
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("SportKaDetailActivity", "res = " + res);
					bundle.remove("req_msg");
					// Result 0 means the post is gone, so the error text shows, the header is
					// dropped and the comment and share controls are hidden. The break leaves the
					// switch, so no tag handling or bundle.clear() runs. Parse failures are
					// swallowed, so replies without data.Result go on to the tag handling.
					if(!isDelete){
						try {
							JSONObject jsonObj = new JSONObject(res);
							JSONObject jsonObj1 = new JSONObject(jsonObj.getString("data"));
							int result = jsonObj1.getInt("Result");
							if (result == 0) {
								textErrorToast.setText("页面不存在");
								linearError.setVisibility(View.VISIBLE);
								skDetailListview.removeHeaderView(skDetailHeadView);
								eidt_comment_layout.setVisibility(View.GONE);
								imageIcon2.setVisibility(View.GONE);
								rippleViewIcon2.setVisibility(View.GONE);
								break;
							}
						}catch (Exception e) {}
					}
					isDelete = true;
					if (isSuccess(res)) {
						if (tag == 100) {
							try {
								getResult(res);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (tag == 102) {
							imagePraiseAnim.setVisibility(View.VISIBLE);
							Animation anim = AnimationUtils.loadAnimation(this,
									R.anim.praise_anim);
							imagePraiseAnim.setAnimation(anim);
							anim.setAnimationListener(this);
							anim.start();
						} else if (200 == tag) {
							swipeLayout.setOnLoadListener(this);
							skDetailListview.removeFooterView(newsFootView);
							layout_comment.setVisibility(View.VISIBLE);
							isGetMoreComment = true;
							dataList.clear();
							dataList2.clear();
							hotdataList.clear();
							onRefresh();
							getHotComment();
						} else if (300 == tag) {
							ToastUtils.showToast("删除成功");
							skDetailListview.removeFooterView(newsFootView);
							if (isGetMoreComment) {
								onRefresh();
							} else {
								currentPage = 1;
								dataList.clear();
								dataList2.clear();
							}
							getHotComment();
						} else if (103 == tag) {
							// Praise on a comment in the full list (103) or the hot list (13) only
							// plays that adapter's animation; no count is read here.
							adapter.startAnimation(skDetailListview);
						} else if(13 == tag){
							adapter2.startAnimation(hot_comment_listview);
						} else if (600 == tag) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
								if (99 < jsonObject1.getInt("CommentNum")) {
									comment_count.setText("99+");
								} else {
									comment_count.setText(jsonObject1.getInt("CommentNum") + "");
								}
								if (jsonObject1.getInt("CommentNum") > 0) {
									comment_count.setVisibility(View.VISIBLE);
								} else {
									comment_count.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							jsonParseData("parseCommentList", 502, res);
						}  else if (tag == 101) {
							jsonParseData("parseCommentList", 50, res);
							try {
								JSONObject jsonObject = new JSONObject(res);
								JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
								if (99 < jsonObject1.getInt("Count")) {
									comment_count.setText("99+");
								} else {
									comment_count.setText(jsonObject1.getInt("Count") + "");
								}
								if (jsonObject1.getInt("Count") > 0) {
									no_comment.setVisibility(View.GONE);
									comment_count.setVisibility(View.VISIBLE);
								} else {
									skDetailListview.setDivider(null);
									skDetailListview.removeFooterView(newsFootView);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (400 == tag) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
								int result = jsonObject1.getInt("Result");
								if (result == 1) {
									LoadingDialog.createLoadingDialog(this, "正在提交...");
									map.clear();
									map.put("NewsType", "2");
									map.put("NewsID", NewsKeyId);
									map.put("TelePhone", LoginAccount
											.getInstance().getLoginUserPhone());
									map.put("RealName", LoginAccount
											.getInstance()
											.getLoginUserRealName());
									map.put("HeadUrl", LoginAccount
											.getInstance().getLoginUserHeadImg());
									map.put("Content", commentContent);
									map.put("ParentID", intent_parentID);
									map.put("ParentName", intent_parentName);
									createHttpReq(map, "CommentExclusive", 200);
								} else {
									ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
									autoDialog.createLoadingDialog(this,
											"包含违规内容,请编辑后再试", false, 3000);
								}
							} catch (Exception ex) {
							}
						}
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			bundle.clear();
			break;
			
		// Refills the hot list; an empty list hides the hot section, turns on full mode and
		// removes the footer. Message 2 then refreshes the adapter and ends the refresh and load
		// indicators.
		case 50:
			List<CommentList> msgLists2 = (List<CommentList>) msg.obj;
			hotdataList.clear();
			if (msgLists2 != null && msgLists2.size() > 0) {
				for (int i = 0; i < msgLists2.size(); i++) {
					hotdataList.add(msgLists2.get(i));
				}
				adapter2.notifyDataSetChanged();
			} else {
				relativeComments.setVisibility(View.GONE);
				isGetMoreComment = true;
				skDetailListview.setDivider(null);
				skDetailListview.removeFooterView(newsFootView);
			}
			mHandler.sendEmptyMessage(2);
			break;

		case 502:
			List<CommentList> msgLists = (List<CommentList>) msg.obj;
			// Page 1 arrives after the lists were cleared, and layout_comment shows only if the
			// page has entries. Later pages only append, so page 2 with 8 entries after a full
			// page 1 makes 16 rows.
			if (1 == currentPage) {
				for (int i = 0; i < msgLists.size(); i++) {
					dataList.add(msgLists.get(i));
					dataList2.add(msgLists.get(i));
				}
				if (msgLists != null) {
					int comment_Count = msgLists.size();
					if (comment_Count > 0) {
						no_comment.setVisibility(View.GONE);
						layout_comment.setVisibility(View.VISIBLE);
					} else {
						layout_comment.setVisibility(View.GONE);
						skDetailListview.setDivider(null);
					}
				} else {
					layout_comment.setVisibility(View.GONE);
					skDetailListview.setDivider(null);
				}
			} else {
				if (msgLists != null && msgLists.size() > 0) {
					no_comment.setVisibility(View.GONE);
					for (int i = 0; i < msgLists.size(); i++) {
						dataList.add(msgLists.get(i));
						dataList2.add(msgLists.get(i));
					}
				}
			}
			// In preview mode the loaded comments stay in dataList only to feed the overlay:
			// dataList2 is emptied and the comment section hidden.
			if (isGetMoreComment) {
				adapter.updateCommentData(dataList);
				mHandler.sendEmptyMessage(2);
			} else {
				dataList2.clear();
				layout_comment.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 加载头部视图
	 */
	private void initHeadView() {
		// Inflates the post header and keeps references to its views; no_comment, layout_comment
		// and relativeComments are shown or hidden by the reply handlers.
		skDetailHeadView = LayoutInflater.from(this).inflate(
				R.layout.sport_ka_item, null);
		no_comment = (LinearLayout) skDetailHeadView
				.findViewById(R.id.sportka_detail_nocomment);
		sport_ka_headimg = (RoundImageView) skDetailHeadView
				.findViewById(R.id.sport_ka_headimg);
		sport_ka_report = (RelativeLayout) skDetailHeadView
				.findViewById(R.id.sport_ka_report);
		sport_ka_image = (ImageView) skDetailHeadView
				.findViewById(R.id.sport_ka_image);
		sport_ka_name = (TextView) skDetailHeadView
				.findViewById(R.id.sport_ka_name);
		sport_ka_time = (TextView) skDetailHeadView
				.findViewById(R.id.sport_ka_time);
		sport_ka_content = (MyTextView2) skDetailHeadView
				.findViewById(R.id.sport_ka_content);
		sport_ka_gridView = (MyGridView) skDetailHeadView
				.findViewById(R.id.sport_ka_gridView);
		sport_ka_address = (TextView) skDetailHeadView
				.findViewById(R.id.sport_ka_address);
		layout_comment = (LinearLayout)skDetailHeadView.findViewById(R.id.layout_comment);
		relativeComments = (LinearLayout)skDetailHeadView.findViewById(R.id.relativeComments);
		hot_comment_listview = (MyListView) skDetailHeadView.findViewById(R.id.hot_comment_listview);
	}

	@Override
	public void onLoad() {
		if (isGetMoreComment) {
			currentPage = currentPage + 1;
			mHandler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		dataList.clear();
		dataList2.clear();
		adapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(9);
	}

	/**
	 * Local message loop: 1 fetches the post, 9 fetches page currentPage with 8 comments per page,
	 * 2 refreshes the list and then sends 4 and 6 to end the refresh and load indicators, and 5
	 * adds one praise to the count.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				map.clear();
				map.put("KeyID", SPORT_KA_ID);
				createHttpReq(map, "GetSportsManByID", 100);
				break;

			case 2:
				adapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(4);
				mHandler.sendEmptyMessage(6);
				break;
				
			case 4:
				swipeLayout.finishRefreshing();
				break;
	
			case 5:
				// The label appears only once the count is positive; a praise from 0 makes it 1
				// and shows it.
				haveHits++;
				if (haveHits > 0) {
					textHits.setText(haveHits + "");
					textHits.setVisibility(View.VISIBLE);
				}
				break;
	
			case 6:
				swipeLayout.setLoading(false);
				break;
				
			case 9:
				map.clear();
				map.put("NewsID", NewsKeyId);
				map.put("PageIndex", Integer.toString(currentPage));
				map.put("PageSize", "8");
				createHttpReq(map, "GetCommentsByID", 600);
				break;
			}
		}
	};

	/**
	 * Builds the share link from NewsKeyId and the transformed phone, then opens a share board;
	 * the chosen platform gets a web card with the title, description and thumbnail.
	 */
	private void shareTo() {
		shareImageUrl = "";
		if (imageList != null && imageList.size() > 0) {
			shareImageUrl = imageList.get(0);
		}
		shareWebUrl = "http://service.app-share.example/exercise.html?ID="
				+ NewsKeyId + "&plateID=2&telephone=" + telephone;
		mShareListener = new CustomShareListener(this, NewsKeyId);
		mShareAction = new ShareAction(this).setDisplayList(
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// Spaces in the link are escaped as %20 before it is shared.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ",
								"%20"));
						web.setTitle(shareTitle);// 标题
						if (textContent != null
								&& !textContent.equals("")) {
							web.setDescription(textContent);
						} else {
							web.setDescription("");// 描述
						}
						// Falls back to the app icon as thumbnail when the post has no images.
						if (shareImageUrl != null
								&& !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(SportKaDetailActivity.this, shareImageUrl));
						} else {
							web.setThumb(new UMImage(SportKaDetailActivity.this,
									R.drawable.app_icon));
						}
						new ShareAction(SportKaDetailActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener).share();
					}
				});

		mShareAction.open();
	}

	/**
	 * Handles actions raised from comment rows: reply (action.edittext), praise on a full-list
	 * comment (tag 103) or a hot-list comment (tag 13), and delete after confirmation (tag 300).
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.edittext")) {
				intent_newsID = intent.getStringExtra("NewsID");
				intent_parentID = intent.getStringExtra("ParentID");
				intent_parentName = intent.getStringExtra("ParentName");
				// Reply dialog built without the post id; the ParentID and ParentName saved in the
				// fields go out when the comment is submitted.
				CommentDialog commentDialog = new CommentDialog(
						SportKaDetailActivity.this, true, "2");
				commentDialog.createCommentDialog();
				commentDialog.show();
				commentDialog.setOnCommentClickListener(SportKaDetailActivity.this);
				commentDialog.setReplyName("回复:"
						+ intent.getStringExtra("reply_name"));
			} else if (intent.getAction().equals("action.praisenum")) {
				intent_newsID = intent.getStringExtra("NewsID");
				map.clear();
				map.put("Type", "4");
				map.put("NewsID", intent_newsID);
				map.put("TelePhone", LoginAccount.getInstance()
						.getLoginUserPhone());
				createHttpReq(map, "PraiseNewsByID", 103);
			} else if (intent.getAction().equals("action.praisenum2")) {
				intent_newsID = intent.getStringExtra("NewsID");
				map.clear();
				map.put("Type", "4");
				map.put("NewsID", intent_newsID);
				map.put("TelePhone", LoginAccount.getInstance()
						.getLoginUserPhone());
				createHttpReq(map, "PraiseNewsByID", 13);
			} else if (intent.getAction().equals("action.delete.comments")) {
				intent_keyID = intent.getStringExtra("keyID");
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("删除该条回复?", "确定", true, SportKaDetailActivity.this, true);
				// The delete request runs from the confirm dialog's dismiss callback, using the
				// intent_keyID saved when the broadcast arrived.
				showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
					@Override
					public void onDissmiss() {
						LoadingDialog.createLoadingDialog(SportKaDetailActivity.this, "正在删除...");
						map.clear();
						map.put("CommentID", intent_keyID);
						createHttpReq(map, "DeleteExclusiveComment", 300);
					}
				});
			}
		}
	};

	@Override
	public void onCancel(String text) {
		Utils.toggleInput(this);
	}

	@Override
	public void onSend(String content, String source) {
		if (!SixteenHourAppApplication.getInstance().isLoginState()) {
			Intent intent_headimg = new Intent(this, LoginActivity.class);
			startActivity(intent_headimg);
		} else {
			if (!"".equals(content)) {
				commentContent = content;
				LoadingDialog.createLoadingDialog(this, "正在提交...");
				map.clear();
				map.put("Content", content.trim());
				createHttpReq(map, "JudgeSensitiveWords", 400);
			} else {
				ToastUtils.showToast("内容不能为空!");
			}
		}
	}
	
	/**
	 * Stops the timer, cancels the animations of items still moving, removes them and resets the
	 * index, so the next start begins with the first comment.
	 */
	public void clearDanmu() {
		closeDanmu();
		int count = danmu_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = danmu_layout.getChildAt(i);
			child.clearAnimation();
		}
		danmu_layout.removeAllViews();
		indexDanmu = 0;
		danmu_layout.setVisibility(View.GONE);
	}
	
	public void closeDanmu() {
		mBarrageHandler.removeMessages(0);
	}

	/**
	 * The first item appears after 1000 ms; BarrageHandler then reposts itself every 2000 ms.
	 */
	public void openDanmu() {
		mBarrageHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Each tick shows one comment from dataList in turn, so with 3 comments the ticks show 0, 1,
	 * 2, 0 and so on; with no comments it only reschedules. The index goes back to 0 on reaching
	 * Integer.MAX_VALUE, so it never overflows into negative values for the modulo.
	 */
	class BarrageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (dataList != null && dataList.size() > 0) {
					generateDanmuItem(indexDanmu % dataList.size());
					indexDanmu++;
					if (indexDanmu == Integer.MAX_VALUE) {
						indexDanmu = 0;
					}
				}
				sendEmptyMessageDelayed(0, 2000);
				break;
			}
		}
	}

	/**
	 * Builds one overlay item for the given comment, pinned to the right edge, and moves it over 6
	 * seconds. With a new item every 2 s, about three are visible at once.
	 */
	public void generateDanmuItem(int index) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.danmu_item_layout, null);
		ImageView danmu_headImg = (ImageView) view
				.findViewById(R.id.danmu_headImg);
		TextView danmu_nikeName = (TextView) view
				.findViewById(R.id.danmu_nikeName);
		TextView danmu_comment = (TextView) view
				.findViewById(R.id.danmu_comment);

		mImageLoader.displayImage("http://static.app-media.example"+ dataList.get(index).getHeadUrl(), danmu_headImg);

		danmu_comment.setText(dataList.get(index).getContent());
		danmu_nikeName.setText(dataList.get(index).getRealName() + ":");

		// The item is laid out at the top of danmu_layout, so translating from this height to 0
		// makes it rise from the bottom edge.
		int start = danmu_layout.getMeasuredHeight();

		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mp.setMargins(0, 0, 5, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(lp);
		danmu_layout.addView(view);

		Animation anim = generateTranslateAnim(start, 0);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing each finished item keeps danmu_layout from piling up children.
				view.clearAnimation();
				danmu_layout.removeView(view);
			}
		});
		view.startAnimation(anim);
	}
	
	/**
	 * Vertical-only move with ease-in and ease-out; fillAfter holds the end position until the
	 * view is removed.
	 */
	private TranslateAnimation generateTranslateAnim(int start, int end) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
		anim.setDuration(6000);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Report popup shown at the bottom of the screen with the copy and reply rows hidden.
	 * Reporting needs a login, and both the report and cancel rows dismiss the popup.
	 */
	private void initPopWindow() {
		View contentView = LayoutInflater.from(SportKaDetailActivity.this).inflate(
				R.layout.comment_dialog, null);
		popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that setOutsideTouchable can dismiss the popup on taps
		// outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		RelativeLayout comment_dialog_layout_report = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_report);
		RelativeLayout comment_dialog_layout_copy = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_copy);
		RelativeLayout comment_dialog_layout_reply = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_reply);
		RelativeLayout comment_dialog_layout_cancel = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_cancel);
		TextView comment_dialog_text_report = (TextView) contentView.findViewById(R.id.comment_dialog_text_report);
		comment_dialog_text_report.setTextColor(getResources().getColor(R.color.color_f3572e));
		comment_dialog_layout_copy.setVisibility(View.GONE);
		comment_dialog_layout_reply.setVisibility(View.GONE);
		comment_dialog_layout_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent i = new Intent(SportKaDetailActivity.this, ReportActivity.class);
					i.putExtra("report_source", "is_report");
					i.putExtra("report_name", sport_ka_name.getText().toString());
					i.putExtra("report_text", sport_ka_content.getText().toString());
					i.putExtra("report_id", NewsKeyId);
					startActivity(i);
				} else {
					Intent intent_login = new Intent(SportKaDetailActivity.this, LoginActivity.class);
					startActivity(intent_login);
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

	@SuppressWarnings({ "unchecked", "unused" })
	private void getResult(String res) throws Exception {
		imageList.clear();
		JSONObject jsonObject = new JSONObject(res);
		String sportZoneList = new JSONObject(jsonObject.getString("data"))
				.getString("SportsManInfo");
		JSONObject item2 = new JSONObject(sportZoneList);
		SportZoneEntity imageZone = new SportZoneEntity();
		List<String> imageZoneList = (List<String>) JSON.parse(item2
				.getString("PicUrls"));
		List<String> imageList2 = new ArrayList<String>();
		for (int j = 0; j < imageZoneList.size(); j++) {
			if (!imageZoneList.get(j).equals("")) {
				String image = "http://static.app-media.example" + imageZoneList.get(j);
				imageList.add(image);
			}
		}
		imageAdapter.notifyDataSetChanged();
		// A single image uses the one ImageView. Four images use a 2-column grid at two-thirds of
		// the screen width, so 1080 px gives 1080/3*2 = 720. Any other count uses 3 columns at
		// full width.
		if (imageList != null && imageList.size() > 0) {
			if (imageList.size() == 1) {
				sport_ka_image.setVisibility(View.VISIBLE);
				sport_ka_gridView.setVisibility(View.GONE);
				mImageLoader.displayImage(imageList.get(0), sport_ka_image,
						options);
				sport_ka_image.setOnClickListener(this.new ImageClick(
						imageList, 0));
			} else {
				sport_ka_image.setVisibility(View.GONE);
				sport_ka_gridView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sport_ka_gridView
						.getLayoutParams();
				if (imageList.size() == 4) {
					sport_ka_gridView.setNumColumns(2);
					int gridViewWidth = DisplayUtil
							.getWidth(SportKaDetailActivity.this) / 3 * 2;
					params.width = gridViewWidth;
				} else {
					sport_ka_gridView.setNumColumns(3);
					params.width = DisplayUtil
							.getWidth(SportKaDetailActivity.this);
				}
				sport_ka_gridView.setLayoutParams(params);
				imageAdapter = new ExposureGridViewImageAdapter(
						SportKaDetailActivity.this, imageList, mImageLoader,
						options);
				sport_ka_gridView.setAdapter(imageAdapter);
			}
		} else {
			sport_ka_image.setVisibility(View.GONE);
			sport_ka_gridView.setVisibility(View.GONE);
		}
		// Must be set before getHotComment below, since both comment requests send it.
		NewsKeyId = item2.getString("KeyID");
		if (!"".equals(item2.getString("Content"))) {
			shareTitle = item2.getString("Content");
		}
		sport_ka_content.setText(item2.getString("Content"));
		// HeadPic is used as given when it already starts with http; otherwise it gets the media
		// host prefix.
		mImageLoader.displayImage((item2.getString("HeadPic").startsWith("http") ? "" : "http://static.app-media.example")
				+ item2.getString("HeadPic"), sport_ka_headimg,options);
		sport_ka_name.setText(item2.getString("RealName"));
		sport_ka_time.setText(item2.getString("AddTimeStr"));
		if (item2.getString("Location") != null && !"".equals(item2.getString("Location"))) {
			sport_ka_address.setText(item2.getString("Location"));
			sport_ka_address.setVisibility(View.VISIBLE);
		} else {
			sport_ka_address.setVisibility(View.GONE);
		}
		textHits.setText(item2.getInt("PraiseNum") + "");
		haveHits = item2.getInt("PraiseNum");
		if (item2.getInt("PraiseNum") > 0) {
			textHits.setVisibility(View.VISIBLE);
		} else {
			textHits.setVisibility(View.GONE);
		}
		getHotComment();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mHandler.sendEmptyMessage(5);
		imagePraiseAnim.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (SHOW_BROKE_REQUEST_CODE == requestCode && resultCode == SHOW_BROKE_RESULT_CODE) {
			mHandler.sendEmptyMessage(3);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the image browser over the full post image list.
	 */
	private class ImageClick implements android.view.View.OnClickListener {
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
			intent.setClass(SportKaDetailActivity.this,
					ImageBrowseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPager", 0);
			startActivity(intent);
		}
	}
}
