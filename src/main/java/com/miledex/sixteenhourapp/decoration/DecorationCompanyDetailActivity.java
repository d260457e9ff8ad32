/*
 * Shows one decoration company's details, its case and designer previews and a paged comment list,
 * and lets the user comment, reply, like, delete, call, book and share. Requests go out through
 * createHttpReq with a numeric tag, and httpReqResult routes each reply by that tag. The details
 * reply (tag 100) is parsed into message 101; setViewValue then fills the header and tells
 * mHandler to fetch comment page currentPage (tag 300). That page is parsed into message 502,
 * merged into dataList2, and pushed to the adapter. Posting a comment takes two requests: a
 * sensitive-word check (tag 0x190) and, only if it passes, the post itself (tag 0xc9).
 */
package com.miledex.sixteenhourapp.decoration;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.AllCasesAdapter;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CaseEntity;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.CompanyDetailsEntity;
import com.miledex.sixteenhourapp.entity.RecommendDesigner;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 装修公司详情
 *
 */
public class DecorationCompanyDetailActivity extends BaseActivity implements PullToRefreshView.OnLoadListener,
		PullToRefreshView.PullToRefreshListener, CommentDialog.OnCommentClickListener {

	/**
	 * Set by the broadcast receiver. The parent ID and name also go into the comment post, so a
	 * reply is tied to the comment it answers.
	 */
	private String intent_newsID;
	private String intent_parentID;
	private String intent_keyID;

	/**
	 * The comment adapter, wrapped by animationAdapter for list animation. Both work on the same
	 * dataList2.
	 */
	private ShareCommentAdapter adapter;
	private CardsAnimationAdapter animationAdapter;
	private AllCasesAdapter allCasesAdapter;
	private RelativeLayout layout_spread, layout_case, layout_stylist;
	private MyList comment_listview;

	private LinearLayout no_comment, layout_comment;
	private MyGridView company_listitem_gridview, stylist_listitem_gridview;
	private HorizontalListViewAdapter horizontalAdapter;
    
	private TextView company_name, company_time, after_market, company_address, company_intro, free_book,
			phone_consult, comment_content, textCases, textDesigner,textNoCase;
	private ImageView HoursesImage, img_spread;
	protected View companyHeadView;

	private PullToRefreshView swipeLayout;
	/**
	 * NewsKeyId is the company key from the launching intent and is sent with almost every
	 * request. callPhone and shareTitle come from the last details reply.
	 */
	private String NewsKeyId, commentContent, callPhone, intent_parentName;
	/**
	 * allCasesList and designerList only seed the grid adapters. setViewValue later hands the
	 * adapters the reply's own lists.
	 */
	private List<CaseEntity> allCasesList = new ArrayList<>();
	private List<CaseEntity> caseList = new ArrayList<>();
	private List<RecommendDesigner> designerList = new ArrayList<>();
	/**
	 * Share text and image fields. They stay empty or null until a details reply arrives, and
	 * shareTo falls back to an empty description and the app icon in that case.
	 */
	private String textContent = "";
	private String shareTitle = "";
	private String telephone = "";
	private String shareWebUrl, shareImageUrl;
	/**
	 * True while the intro is collapsed to 3 lines. Each click on layout_spread flips it.
	 */
	private boolean isSpread = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHeadView must run before initViews, because initViews adds companyHeadView as the
		// list header and initViewListener uses its layouts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decoration_company_detail_activity);
		initHeadView();
		super.initTitleViews();
		initUniversalImage(R.drawable.img_background, R.drawable.img_background, R.drawable.img_background);// 初始化加载
		initViews();
		initViewListener();
	}

	/**
	 * Inflates the header with no parent, so it can be added to the comment list with
	 * addHeaderView. It also binds the case grid and designer grid to their adapters.
	 */
	private void initHeadView() {
		companyHeadView = LayoutInflater.from(this).inflate(R.layout.decoration_company_header, null);
		HoursesImage = (ImageView) companyHeadView.findViewById(R.id.HoursesImage);
		img_spread = (ImageView) companyHeadView.findViewById(R.id.img_spread);

		no_comment = (LinearLayout) companyHeadView.findViewById(R.id.th_detail_nocomment);
		layout_comment = (LinearLayout) companyHeadView.findViewById(R.id.layout_comment);

		company_name = (TextView) companyHeadView.findViewById(R.id.company_name);
		company_address = (TextView) companyHeadView.findViewById(R.id.company_address);
		company_time = (TextView) companyHeadView.findViewById(R.id.company_time);
		after_market = (TextView) companyHeadView.findViewById(R.id.after_market);
		company_intro = (TextView) companyHeadView.findViewById(R.id.company_intro);
		textNoCase = (TextView) companyHeadView.findViewById(R.id.textNoCase);
		textCases = (TextView) companyHeadView.findViewById(R.id.textCases);
		textDesigner = (TextView) companyHeadView.findViewById(R.id.textDesigner);

		layout_spread = (RelativeLayout) companyHeadView.findViewById(R.id.layout_spread);
		layout_case = (RelativeLayout) companyHeadView.findViewById(R.id.layout_case);
		layout_stylist = (RelativeLayout) companyHeadView.findViewById(R.id.layout_stylist);

		company_listitem_gridview = (MyGridView) companyHeadView.findViewById(R.id.company_listitem_gridview);
		stylist_listitem_gridview = (MyGridView) companyHeadView.findViewById(R.id.stylist_listitem_gridview);

		allCasesAdapter = new AllCasesAdapter(this, allCasesList, false, "1");
		company_listitem_gridview.setAdapter(allCasesAdapter);
		horizontalAdapter = new HorizontalListViewAdapter(designerList);
		stylist_listitem_gridview.setAdapter(horizontalAdapter);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initViews. The receiver therefore only hears broadcasts
		// while this activity exists.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		changeTitleBackgroundColor(R.color.color_f1f1f1);// 设置标题栏背景色
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);// 左图标
		imageIcon2.setImageResource(R.drawable.shared_icon);// 右图标
		imageIcon2.setVisibility(View.VISIBLE);// 右图标
		rippleViewIcon2.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setTextColor(getResources().getColor(R.color.color_black));
		// The comment rows signal reply, like and delete through these three actions, and the
		// receiver below handles them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.edittext");
		intentFilter.addAction("action.praisenum");
		intentFilter.addAction("action.delete.comments");
		registerReceiver(receiver, intentFilter);
		// Only a logged-in user gets a value here. The digits 3, 0, 4 and 8 become t, o, f and b,
		// so "3048" becomes "tofb". Otherwise telephone stays "" in the share link.
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}
		NewsKeyId = getIntent().getStringExtra("keyId");// 获取装修公司KEYID
		swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
		comment_listview = (MyList) findViewById(R.id.comment_listview);

		free_book = (TextView) findViewById(R.id.free_book);
		phone_consult = (TextView) findViewById(R.id.phone_consult);
		comment_content = (TextView) findViewById(R.id.comment_content);
		comment_listview.addHeaderView(companyHeadView);
		// 评论
		adapter = new ShareCommentAdapter(this, dataList2, mImageLoader, options, "4");
		animationAdapter = new CardsAnimationAdapter(adapter);
		animationAdapter.setAbsListView(comment_listview);
		comment_listview.setDividerHeight(0);
		comment_listview.setAdapter(animationAdapter);

		swipeLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				swipeLayout.finishRefreshing();
			}
		}));
		swipeLayout.setStopRefersh(false);
		// Starts the first details load. onResume also calls loadingData, so a fresh start sends
		// the request twice.
		loadingData();

	}

	@Override
	public void initViewListener() {
		free_book.setOnClickListener(this);
		comment_content.setOnClickListener(this);
		phone_consult.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		layout_spread.setOnClickListener(this);
		layout_case.setOnClickListener(this);
		layout_stylist.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		loadingData();
		super.onResume();
	}

	/**
	 * 网络数据获取
	 */
	public void loadingData() {
		// Clears the shared request map before filling it. The same map is reused by every request
		// in this class.
		LoadingDialog.createLoadingDialog(this, "正在获取数据...", false);
		map.clear();
		map.put("KeyId", NewsKeyId);
		// The details' reply loads the comments again, from page 1.
		currentPage = 1;
		createHttpReq(map, "GetCompanyDetails", 100);// View数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		// Clearing the parent ID and name here makes the next post a top-level comment rather than
		// a reply.
		case R.id.comment_content:// 评论
			intent_parentID = "";
			intent_parentName = "";
			CommentDialog commentDialog = new CommentDialog(this, true, "3", NewsKeyId);
			commentDialog.createCommentDialog();
			commentDialog.show();
			commentDialog.setOnCommentClickListener(this);
			break;
		case R.id.phone_consult:
			ShowToastDialog showToastDialog = new ShowToastDialog();
			// Once the call dialog is dismissed, the listener dials callPhone with ACTION_CALL,
			// using the number from the last details reply.
			showToastDialog.showCallPhoneDialog(callPhone, "呼叫", true, this);
			showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
				@Override
				public void onDissmiss() {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + callPhone);
					intent.setData(data);
					startActivity(intent);
				}
			});
			break;
		case R.id.free_book:
			Intent intent = new Intent(DecorationCompanyDetailActivity.this, OrderDesignActivity.class);
			intent.putExtra("CompanyId", NewsKeyId);
			intent.putExtra("DesignerId", "");
			intent.putExtra("Type", "1");
			startActivity(intent);
			break;
		// With isSpread true, the intro expands to unlimited lines and the icon switches. The next
		// click collapses it back to 3 lines.
		case R.id.layout_spread:
			if (isSpread) {
				img_spread.setBackgroundResource(R.drawable.img_shouqi);
				isSpread = false;
				company_intro.setMaxLines(Integer.MAX_VALUE);
			} else {
				img_spread.setBackgroundResource(R.drawable.img_zhankai);
				isSpread = true;
				company_intro.setMaxLines(3);
			}
			break;
		case R.id.layout_case:
			Intent intentCases = new Intent(DecorationCompanyDetailActivity.this, AllCasesActivity.class);
			intentCases.putExtra("type", "1");
			intentCases.putExtra("DesignerId", "");
			intentCases.putExtra("CompanyId", NewsKeyId);
			intentCases.putExtra("name", shareTitle);
			startActivity(intentCases);
			break;
		case R.id.layout_stylist:
			Intent intentDes = new Intent(DecorationCompanyDetailActivity.this, DesignerListActivity.class);
			intentDes.putExtra("CompanyId", NewsKeyId);
			startActivity(intentDes);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		// Any reply closes the loading dialog first, including replies for parsed messages 101 and
		// 502.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case HTTP_REQ_RESULT:// 网络请求结果,按tagId区分
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			// Tags in hex are 0xc9 = 201 (comment posted), 0x384 = 900 (comment deleted), 0x66 =
			// 102 (like) and 0x190 = 400 (word check). Decimal 100 and 300 are the details and
			// comment page.
			if (bundle.getString("req_state").equals("success")) {
				int tag = bundle.getInt("tagId");
				String res = bundle.getString("req_msg");
				Log.e("DecorationCompanyDetailActivity", "res = " + res);
				if (isSuccess(res)) {
					if (tag == 100) {
						jsonParseData("parseCompanyDetails", 101, res);
					} else if (tag == 300) { // 获取资讯评论列表
						jsonParseData("parseCommentList", 502, res); // 评论列表数据
					} else if (0xc9 == tag) {
						swipeLayout.setOnLoadListener(this);
						layout_comment.setVisibility(View.VISIBLE);
						dataList2.clear();
						onRefresh();
					} else if (0x384 == tag) {
						ToastUtils.showToast("删除成功");
						onRefresh();
					} else if (0x66 == tag) {
						// A like only replays the list animation. The like count is not reloaded
						// here.
						adapter.startAnimation(comment_listview);
					} else if (0x190 == tag) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							JSONObject datajsonObject = new JSONObject(jsonObject.getString("data"));
							int mResult = datajsonObject.getInt("Result");
							// A Result of 1 means the text passed the check. The stored
							// commentContent is then posted with the current reply parent, or with
							// empty parent fields for a top-level comment.
							if (mResult == 1) {
								LoadingDialog.createLoadingDialog(this, "正在提交...");
								map.clear();
								map.put("NewsType", "4");
								map.put("NewsID", NewsKeyId);
								map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
								map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
								map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
								map.put("Content", commentContent);
								map.put("ParentID", intent_parentID);
								map.put("ParentName", intent_parentName);
								createHttpReq(map, "CommentExclusive", 0xc9);
							} else {
								ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
								autoDialog.createLoadingDialog(this, "包含违规内容,请编辑后再试", false, 3000);
							}
						} catch (Exception e1) {
						}
					}
				}
			} else {
				ToastUtils.showToast(getString(R.string.netError));
				// If a later page fails, currentPage is stepped back so the next load asks for the
				// same page again. For example, a failed page 3 leaves currentPage at 2.
				if (300 == bundle.getInt("tagId") && currentPage > 1) {
					currentPage--;
				}
				// Messages 4 and 6 stop the refresh and load-more spinners even on failure.
				mHandler.sendEmptyMessage(4);
				mHandler.sendEmptyMessage(6);
			}
			break;
		case 101:
			CompanyDetailsEntity companyDetails = (CompanyDetailsEntity) msg.obj;
			setViewValue(companyDetails);
			break;
		case 502:
			List<CommentList> msgLists = (List<CommentList>) msg.obj;
			// Page 1 replaces the list and chooses between the empty view and the comment block.
			// Later pages only append, so an empty later page leaves the current list as it is.
			if (1 == currentPage) {
				dataList2.clear();
				for (int i = 0; i < msgLists.size(); i++) {
					dataList2.add(msgLists.get(i));
				}

				if (msgLists != null && msgLists.size() > 0) {
					msgLists.size();
					no_comment.setVisibility(View.GONE);
					layout_comment.setVisibility(View.VISIBLE);
				} else {
					no_comment.setVisibility(View.VISIBLE);
					layout_comment.setVisibility(View.GONE);
					comment_listview.setDivider(null);
				}

			} else {
				if (msgLists != null && msgLists.size() > 0) {
					no_comment.setVisibility(View.GONE);
					for (int i = 0; i < msgLists.size(); i++) {
						dataList2.add(msgLists.get(i));
					}
				}
			}
			// Message 2 pushes dataList2 to the adapter and then stops both spinners.
			mHandler.sendEmptyMessage(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the header from the parsed details and swaps both grid adapters to the reply's lists.
	 * It ends by requesting comment page currentPage, so comments always load after the details.
	 */
	private void setViewValue(CompanyDetailsEntity designerDetails) {
		shareTitle = designerDetails.getCorporateName();
		textTitle.setText(shareTitle);
		company_name.setText(shareTitle);
		textCases.setText("查看全部" + designerDetails.getCaseNumber() + "个案例");
		textDesigner.setText("查看全部" + designerDetails.getDesignerNumber() + "个设计师");
		callPhone = designerDetails.getCompanyPhone();
		// 修改时间
		String BusinessHours = "营业时间：" + designerDetails.getBusinessHours();
		SpannableStringBuilder builder = new SpannableStringBuilder(BusinessHours);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
		// The label "营业时间：" is 5 characters, so the span 0 to 5 colours exactly the label. The
		// address label "地址：" is 3, which is why that span ends at 3.
		builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		company_time.setText(builder);

		// 修改售后保障
		String AfterService = "售后保障：" + designerDetails.getAfterService();
		SpannableStringBuilder builder2 = new SpannableStringBuilder(AfterService);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.black));
		builder2.setSpan(redSpan2, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		after_market.setText(builder2);

		// 修改地址
		String address = "地址：" + designerDetails.getCompanyAddress();
		SpannableStringBuilder builder3 = new SpannableStringBuilder(address);
		ForegroundColorSpan redSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.black));
		builder3.setSpan(redSpan3, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		company_address.setText(builder3);

		// 修改简介
		company_intro.setMaxLines(3);
		String CompanyProfile = "公司简介：" + designerDetails.getCompanyProfile();
		SpannableStringBuilder builder4 = new SpannableStringBuilder(CompanyProfile);
		ForegroundColorSpan redSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.black));
		builder4.setSpan(redSpan4, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		company_intro.setText(builder4);

		// 图片
		shareImageUrl = designerDetails.getCoverPic();
		textContent = designerDetails.getCompanyAddress();
		// The cover path is appended to the static host with an image-processing suffix that asks
		// for a 220 by 120 crop.
		mImageLoader.displayImage("http://static.homeapp.example" + shareImageUrl + "?imageView2/1/220/120", HoursesImage,
				options);
		// 数据
		caseList = designerDetails.getCaseList();
		designerList = designerDetails.getDesignerList();
		// 控制显示
		if (designerList == null || designerList.size() == 0) {
			layout_stylist.setVisibility(View.GONE);
		} else {
			layout_stylist.setVisibility(View.VISIBLE);
		}
		if(caseList == null || caseList.size() == 0){
			textNoCase.setVisibility(View.VISIBLE);
		}else{
			textNoCase.setVisibility(View.GONE);
		}
		horizontalAdapter.updateList(designerList);

		allCasesAdapter.updateList(caseList);

		mHandler.sendEmptyMessage(1);
	}

	

	/**
	 * Created on the main thread, so its messages run on the UI thread. Numbers 1, 2, 4 and 6 are
	 * internal steps, not request tags.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				map.clear();
				map.put("NewsID", NewsKeyId);
				// currentPage is read when the message is handled, so onRefresh and onLoad set the
				// page before sending 1. With PageSize 8, page 2 covers comments 9 to 16.
				map.put("PageIndex", Integer.toString(currentPage));
				map.put("PageSize", "8");
				createHttpReq(map, "GetCommentsByID", 300);
				break;
			case 2:
				adapter.updateCommentData(dataList2);
				mHandler.sendEmptyMessage(4);
				mHandler.sendEmptyMessage(6);
				break;
			case 4:
				swipeLayout.finishRefreshing();
				break;

			case 6:// 加载完毕
				swipeLayout.setLoading(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The link carries the company key and the digit-replaced telephone. The share itself is built
	 * lazily, only when a platform is picked on the board.
	 */
	private void shareTo() {
		shareWebUrl = "http://service.homeapp.example/designer/decoration.html?ID=" + NewsKeyId + "&plateID=6&telephone="
				+ telephone;
		mShareListener = new CustomShareListener(this, NewsKeyId);
		mShareAction = new ShareAction(DecorationCompanyDetailActivity.this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
		.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// Spaces in the URL are replaced with %20 before it is handed to the share
						// SDK.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
						web.setTitle(shareTitle);
						if (textContent != null && !textContent.equals("")) {
							web.setDescription(textContent);
						} else {
							web.setDescription("");
						}
						if (shareImageUrl != null && !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(DecorationCompanyDetailActivity.this,
									"http://static.homeapp.example" + shareImageUrl));
						} else {
							web.setThumb(new UMImage(DecorationCompanyDetailActivity.this, R.drawable.app_icon));
						}
						new ShareAction(DecorationCompanyDetailActivity.this).withMedia(web).setPlatform(share_media)
								.setCallback(mShareListener).share();

					}
				});
		mShareAction.open();
	}

	/**
	 * 自定义Adapter
	 */
	private class HorizontalListViewAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list reference, not a copy. updateList swaps the reference and
		 * redraws.
		 */
		private List<RecommendDesigner> data = new ArrayList<>();
		private int dw = 0, dh = 0;

		public HorizontalListViewAdapter(List<RecommendDesigner> mdata) {
			data = mdata;
		}

		public void updateList(List<RecommendDesigner> mdata) {
			data = mdata;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through a ViewHolder stored in the view tag. The avatar, text and click
		 * target are set again on every call because a reused row may show another designer.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecommendDesigner mNewsInfo = data.get(position);
			ViewHolder hodler = null;
			if (convertView == null) {
				hodler = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.designer_layout, null);
				hodler.headImg = (ImageView) convertView.findViewById(R.id.designer_head);
				hodler.layout_head = (LinearLayout) convertView.findViewById(R.id.layout_head);
				hodler.name = (TextView) convertView.findViewById(R.id.designer_name);
				hodler.specialty = (TextView) convertView.findViewById(R.id.designer_specialty);

				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			
			mImageLoader.displayImage("http://static.homeapp.example" + mNewsInfo.getAvatarPic(), hodler.headImg, 
					options);
			hodler.name.setText(mNewsInfo.getDesignerName());
			hodler.specialty.setText(mNewsInfo.getGoodStyle());
			// Tapping the head opens that designer's detail page with the designer's key.
			hodler.layout_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DecorationCompanyDetailActivity.this, DesignerDetailActivity.class);
					intent.putExtra("keyId", mNewsInfo.getKeyId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView headImg;
			LinearLayout layout_head;
			TextView name, specialty;
		}

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the Umeng share SDK so it receives callbacks from the platform
		// apps it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The comments shown so far, across all loaded pages.
	 */
	private List<CommentList> dataList2 = new ArrayList<CommentList>();
	private int currentPage = 1;

	/**
	 * Clears the visible list at once, resets to page 1, and requests it. Used by pull-to-refresh
	 * and after a post or delete.
	 */
	@Override
	public void onRefresh() {
		dataList2.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoad() {
		// The page is raised before the request. A failed load undoes this in httpReqResult.
		currentPage++;
		mHandler.sendEmptyMessage(1);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply request stores the target comment's IDs and opens a dialog labelled with the
			// replied-to name. The later post sends those IDs as the parent.
			if (intent.getAction().equals("action.edittext")) {
				intent_newsID = intent.getStringExtra("NewsID");
				intent_parentID = intent.getStringExtra("ParentID");
				intent_parentName = intent.getStringExtra("ParentName");
				CommentDialog commentDialog = new CommentDialog(DecorationCompanyDetailActivity.this, true, "3");
				commentDialog.createCommentDialog();
				commentDialog.show();
				commentDialog.setOnCommentClickListener(DecorationCompanyDetailActivity.this);
				commentDialog.setReplyName("回复:" + intent.getStringExtra("reply_name"));
			} else if (intent.getAction().equals("action.praisenum")) {
				intent_newsID = intent.getStringExtra("NewsID");
				map.clear();
				map.put("Type", "4");
				map.put("NewsID", intent_newsID);
				map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
				createHttpReq(map, "PraiseNewsByID", 102);
			} else if (intent.getAction().equals("action.delete.comments")) {
				intent_keyID = intent.getStringExtra("keyID");
				final ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("删除该条回复?", "确定", true, DecorationCompanyDetailActivity.this, true);
				showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
					@Override
					public void onDissmiss() {
						LoadingDialog.createLoadingDialog(DecorationCompanyDetailActivity.this, "正在删除...");
						map.clear();
						map.put("CommentID", intent_keyID);
						createHttpReq(map, "DeleteExclusiveComment", 0x384);
					}
				});
			}
		}
	};

	@Override
	public void onCancel(String str) {
		// Cancelling the comment dialog toggles the soft keyboard through Utils.
		Utils.toggleInput(DecorationCompanyDetailActivity.this);
	}

	/**
	 * Called by the comment dialog with the typed text.
	 */
	@Override
	public void onSend(String str, String source) {
		// 如果未登录之前,点击评论时,跳转到登录界面
		if (!SixteenHourAppApplication.getInstance().isLoginState()) {
			Intent intent_headimg = new Intent(DecorationCompanyDetailActivity.this, LoginActivity.class);
			startActivity(intent_headimg);
		} else { // 如果已登录,才能提交评论
			// Non-empty text is first sent for the sensitive-word check. The untrimmed text is
			// kept in commentContent for the follow-up post.
			if (!"".equals(str)) {
				commentContent = str;
				LoadingDialog.createLoadingDialog(DecorationCompanyDetailActivity.this, "正在提交...");
				map.clear();
				map.put("Content", str.trim());
				createHttpReq(map, "JudgeSensitiveWords", 0x190);
			} else {
				ToastUtils.showToast("内容不能为空!");
			}
		}
	}
}
