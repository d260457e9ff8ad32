/*
 * Shows one news topic as a header image and digest above a list of its news items. initViews
 * reads the topic key from the intent extras and posts message 1 to mHandler, which (when online)
 * sends a GetNewsInfoByID request tagged 100. httpReqResult checks the first successful reply for
 * Result 0 to show the not-found layout; otherwise the reply is parsed and returns as message 101,
 * which fills topicList, the header image and the digest. Item taps, the share button and praise
 * broadcasts all read or change the same topicList and the fields set by message 101.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.MTopicNews;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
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
import java.util.List;

import org.json.JSONObject;

public class TopicListActivity extends BaseActivity {
	private LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	private ListView topic_newslist;
	private NewsListViewAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is appended to by message 101 and changed in place
	 * by item clicks and praise broadcasts, each followed by notifyDataSetChanged.
	 */
	private List<MNewsInfo> topicList = new ArrayList<MNewsInfo>();
	private LinearLayout topic_news_header;
	private ImageView topic_header_img;
	private TextView topic_header_text;
	/**
	 * keyId and NewsKeyId get the same intent value; keyId goes into the request map, and
	 * NewsKeyId goes into the share URL and the share listener.
	 */
	private String keyId;
	private String moduleId = "";
	private List<MNewsInfo> backList = new ArrayList<MNewsInfo>();
	private String title;
	private String digest;
	private String imageUrl;
	private MNewsInfo topicNews;
	private String headPicUrl;
	String sharedUrlStr = "";
	private String intent_outUrl = "no";
	private String textContent = "";
	private String NewsKeyId;
	/**
	 * Stays empty when logged out; otherwise it holds the substituted phone string that is
	 * appended to share URLs.
	 */
	private String telephone = "";
	private String url;
	/* 专题头图的宽高 */
	private int dw = 0, dh = 0;
	/* 是否已检查过专题是否存在 */
	private boolean isDelete = false;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDBManage();
		initUniversalImage();
		// The layout must be set before initTitleViews and initViews look views up by id.
		setContentView(R.layout.topic_activity_layout);
		initTitleViews();
		initViews();
		// Registers for the action that receiveBroadcast handles to refresh praise counts.
		addBroadcast("action.update.fragemt.list");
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
	protected void initTitleViews() {
		super.initTitleViews();
		imageIcon1.setOnClickListener(this);
		imageIcon1.setImageResource(R.drawable.back);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setTextSize(20);
		imageIcon2.setVisibility(View.VISIBLE);
		imageIcon2.setImageResource(R.drawable.share_pic);
		rippleViewIcon2.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		topic_newslist = (ListView) findViewById(R.id.topic_newslist);
		topic_news_header = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_header_layout, null);// 专题头
		topic_header_img = (ImageView) topic_news_header
				.findViewById(R.id.topic_header_img);
		topic_header_text = (TextView) topic_news_header
				.findViewById(R.id.topic_header_text);
		has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
		has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			// Replaces the digits 3, 0, 4 and 8 with letters, so "13048" becomes "1tofb"; other
			// digits stay as they are.
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}
		adapter = new NewsListViewAdapter("topic", TopicListActivity.this,
				topicList, mImageLoader, options);
		// The header is added before setAdapter because older ListView versions reject headers
		// added after an adapter is set.
		topic_newslist.addHeaderView(topic_news_header);// 专题布局负载到listview的头中
		topic_newslist.setAdapter(adapter);
		// The extras must be present; getExtras() returning null would throw here.
		keyId = getIntent().getExtras().getString("keyId");
		NewsKeyId = keyId;
		moduleId = getIntent().getExtras().getString("moduleId");
		title = getIntent().getExtras().getString("title");
		digest = getIntent().getExtras().getString("digest");
		// textContent is the share description; it starts as the intent digest and is replaced by
		// the server digest in message 101.
		textContent = getIntent().getExtras().getString("digest");
		textTitle.setText(title);
		mHandler.sendEmptyMessage(1);
		topic_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// 为了修复header bug ,The issue is due to header view
					// incrementing the item count
					if (topic_newslist.getHeaderViewsCount() > 0) {
						// Positions count the header row, so with one header a tap on the first
						// news item gives 1, which becomes index 0. A tap on the header gives -1,
						// and the outer catch swallows the resulting exception.
						arg2 = arg2
								- topic_newslist
										.getHeaderViewsCount();
					}
					MNewsInfo n = topicList.get(arg2);
					// Stores the item's key under "readId" plus that key.
					PreferenceUtils.setPrefString(getApplicationContext(),
							"readId" + topicList.get(arg2).getKeyID(), topicList
									.get(arg2).getKeyID());
					UserRole.mNewsInfo = n;
					if (n != null) {
						// Types 1, 3 and 4 have their hit count raised locally, so "41" becomes
						// "42". A count that is not numeric stays unchanged because the parse
						// error is caught.
						if (n.getNewsType() == 1 || n.getNewsType() == 3
								|| n.getNewsType() == 4) {
							// 阅读量+1,
							try {
								String pNum = n.getHits();
								int pNumInt = Integer.parseInt(pNum);
								n.setHits(String.valueOf(pNumInt + 1));
								topicList.set(arg2, n);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {

							}
						}

						// Items of type 5 are never opened.
						if (n.getNewsType() != 5) {
							intentNext(n, TopicListActivity.this,moduleId);

						}
					}
				} catch (Exception e) {
				}

			}
		});

		/* 根据屏幕的宽高设置图片的高度 */
		dh = DisplayUtil.dip2px(TopicListActivity.this, 110);
		dw = DisplayUtil.getWidth(TopicListActivity.this);
		double h_w = (double) dw / (double) dh;
		// dh starts as 110dp in pixels and dw as the screen width. At 1080 wide with dh 330, the
		// ratio is about 3.27, so dh stays 330. At 720 wide, the ratio is about 2.18, so dh
		// becomes 225. Only the height is applied.
		if (h_w < 3.2) {
			dh = (int) ((double) dw / 3.2);
		} else {
			dw = (int) ((double) dh * 3.2);
		}
		// The cast requires the header image's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topic_header_img
				.getLayoutParams();
		params.height = dh;
		topic_header_img.setLayoutParams(params);
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageIcon1://返回按钮
			finish();
			break;
		case R.id.rippleViewIcon2://分享按钮
			shareTo();
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:// 收到网络返回的数据
			LoadingDialog.cancelDialog();// 取消加载框
			Bundle bundle = msg.getData();// 解析数据
			if (bundle != null) {
				String RetMessage = bundle.getString("req_state");// 是否成功
				int req_tagId = bundle.getInt("tagId");// 获取请求标志
				// req_state is assumed non-null; only "success" replies are processed further.
				if (RetMessage.equals("success")) {
					String obj = bundle.getString("req_msg");
					Log.e("TopicListActivity", "res = " + obj);
					// 如果专题不存在
					if (!isDelete) {
						try {
							JSONObject jsonObj = new JSONObject(obj);
							int result = new JSONObject(jsonObj.getString("data")).getInt("Result");
							if(result==0){
								// The topic is shown as absent: the header is removed, the list is
								// hidden and the message layout is shown. The early return skips
								// parsing and leaves isDelete false.
								topic_newslist.removeHeaderView(topic_news_header);
								has_no_data_layout_text.setText("\u9875\u9762\u4e0d\u5b58\u5728");
								has_no_data_layout.setVisibility(View.VISIBLE);
								topic_newslist.setVisibility(View.GONE);
								return;
							}
						} catch (Exception e) {
						}
					}
					isDelete = true;
					if (isSuccess(obj)) {
						// Only tag-100 replies are parsed; the parsed result comes back as message
						// 101.
						if (req_tagId == 100) {
							jsonParseData("parseTopicNews", 101, obj);
						}
					}
				}
			}
			break;
		case 101:
			topicNews = (MNewsInfo) msg.obj;
			if (topicNews != null) {
				MTopicNews topic = topicNews.getTopicNews();
				headPicUrl = topic.getHeadPicUrl();
				imageUrl = headPicUrl;
				digest = topicNews.getDigest();
				textContent = digest;
				backList = topic.getNewsList();
				// Items are appended rather than replacing the list's contents.
				if (backList != null) {
					for (int i = 0; i < backList.size(); i++) {
						topicList.add(backList.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				// headPicUrl is a path, so it is prefixed with the static host here, while shareTo
				// prefixes imageUrl separately.
				mImageLoader.displayImage(
						"http://static.newsapp.example" + headPicUrl,
						topic_header_img, options);
				topic_header_text.setText(digest);
			}
			break;

		}

	}

	@Override
	public void receiveBroadcast(Intent intent, String action) {
		if (action.equals("action.update.fragemt.list")) {
			String praiseNum = intent.getStringExtra("praiseNum");
			String keyId = intent.getStringExtra("keyId");
			String type = intent.getStringExtra("type");//1 - 点赞
			// Type "1" updates the praise count of the first item whose key matches, then stops.
			if (type.equals("1")) {
				for (MNewsInfo mNewsInfo : topicList) {
					String keyId_remote = mNewsInfo.getKeyID();
					if (keyId_remote!=null &&keyId_remote.equals(keyId)) {
						mNewsInfo.setPraiseNum(praiseNum);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		super.receiveBroadcast(intent, action);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Nothing is requested when offline, so the list stays empty.
				if (NetworkUtil.isNetworkConnected(TopicListActivity.this)) {
					map.put("NewsID", keyId);
					map.put("InvokeType", "1");
					// The phone sent here is the raw login phone, not the substituted one;
					// logged-out users send the device id instead.
					if (SixteenHourAppApplication.getInstance().isLoginState()) {
						map.put("TelePhone", LoginAccount.getInstance()
								.getLoginUserPhone());
					} else {
						map.put("TelePhone",
								Utils.getDeviceId(TopicListActivity.this));
					}
					createHttpReq(map, "GetNewsInfoByID", 100);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void shareTo() {
		// Relative image paths get the static host prefix. The check on "http" keeps a second call
		// from adding the prefix twice.
		if (imageUrl != null && !imageUrl.equals("")
				&& !imageUrl.startsWith("http")) {
			imageUrl = "http://static.newsapp.example" + imageUrl;
		}
		// When url is null, the URL is built from NewsKeyId, moduleId and telephone. When url
		// contains "ID=", the text after its first "ID=" (up to any second one) becomes the ID, so
		// "x?ID=5" gives ID 5. Otherwise the plate and phone are appended to url.
		if ("yes".equals(intent_outUrl)) {
			sharedUrlStr = url;
		} else {
			if(url==null){
				sharedUrlStr = "http://service.newsapp.example"
						+ "/special.html?ID=" + NewsKeyId + "&plateID="
						+ moduleId + "&telephone=" + telephone;
			}else {
				if(url.contains("ID=")){
					sharedUrlStr = "http://service.newsapp.example"
							+ "/special.html?ID=" + url.split("ID=")[1] + "&plateID="
							+ moduleId + "&telephone=" + telephone;
				}else {
					sharedUrlStr = url + "&plateID="
							+ moduleId + "&telephone=" + telephone;
				}
			}
			
		}
		// A new listener and share board are created on each share tap.
		mShareListener = new CustomShareListener(this, NewsKeyId);
		mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {
						// Runs when a platform is picked; spaces in the prepared URL are encoded
						// as %20 before the web media is built.
						String newUrl = sharedUrlStr.replace(" ", "%20");
						UMWeb web = new UMWeb(newUrl);
						web.setTitle(title);// 标题
						if (textContent != null && !textContent.equals("")) {
							web.setDescription(textContent);// 描述
						} else {
							web.setDescription("");// 描述
						}

						// With no header image, the app icon is used as the thumbnail.
						if (imageUrl == null || "".equals(imageUrl)) {
							web.setThumb(new UMImage(TopicListActivity.this,
									R.drawable.app_icon));
						} else {
							web.setThumb(new UMImage(TopicListActivity.this,
									imageUrl));
						}
						new ShareAction(TopicListActivity.this)
								.withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();

					}
				});
		mShareAction.open();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the share SDK so that platform login and share callbacks can
		// finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
