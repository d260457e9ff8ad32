/*
 * Shows the signed-in user's three publish lists, local drafts, online news posts and sport-card
 * posts, and lets a draft be published from the list. Three tabs switch between the lists by
 * clearing all three backing lists, wrapping the chosen adapter in a fresh CardsAnimationAdapter
 * and posting a load message to the Handler. Message 1 reads drafts from the database; messages 2
 * and 222 request pages of 8 from the server, and httpReqResult routes each reply by its tag to
 * parsing, refreshing or the next publishing step. Publishing runs as a chain: judgeBroke stores
 * the draft, the sensitive-word check (tag 400) leads to sendBroke, then an upload token (600),
 * one upload thread per picture (11, 13), the release request (602) and deletion of the draft
 * (14). The pager, the list fields, the shared request map and the upload counters are all shared
 * by these steps.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.PublishDarftAdapter;
import com.miledex.sixteenhourapp.adapter.PublishOnlineAdapter;
import com.miledex.sixteenhourapp.adapter.PublishSportAdapter;
import com.miledex.sixteenhourapp.baidumap.MapManage;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.entity.DraftEntity;
import com.miledex.sixteenhourapp.entity.ExposureEntitiy;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布界面
 *
 */
public class MyPublishActivity extends BaseActivity implements
		PullToRefreshView.PullToRefreshListener,
		PullToRefreshView.OnLoadListener {

	private Context mContext;

	/**
	 * 草稿，已发布，体育ka
	 */
	private ImageView publish_done;
	private ImageView publish_draft;
	private ImageView publish_sport;

	/**
	 * Panel shown in place of the list whenever the active tab's list turns out empty.
	 */
	private LinearLayout no_data;
	private PullToRefreshView mPullListView;
	private MyList listview;
	
	/**
	 * Header row added to the list; it shifts every item position by the header count, which the
	 * item click listener subtracts.
	 */
	private View listViewHeadView = null;

	private PublishDarftAdapter publishDarftAdapter;
	private PublishOnlineAdapter publishOnlineAdapter;
	private PublishSportAdapter publishSportAdapter;
	/**
	 * Wrapper around whichever tab adapter is active; it is rebuilt on each tab switch, so the
	 * list always points at the active tab's adapter.
	 */
	private CardsAnimationAdapter animationAdapter;
	

	/**
	 * Backing lists handed to the three adapters in initViews; a tab switch clears all three
	 * before the new tab loads.
	 */
	private ArrayList<DraftEntity> draftData = new ArrayList<DraftEntity>();
	private List<ExposureEntitiy> publishList = new ArrayList<ExposureEntitiy>();
	private List<SportZoneEntity> sportKaList = new ArrayList<SportZoneEntity>();

	/**
	 * After initViews exactly one of these three flags is true; onRefresh, onLoad and the item
	 * click listener choose their branch by them.
	 */
	private boolean draft_status = false;
	private boolean exposure_status = false;
	private boolean sport_status = false;

	/**
	 * 1-based page index for the online and sport lists; reset to 1 on refresh, raised by onLoad
	 * and lowered again when a page request beyond page 1 fails.
	 */
	private int currentPage = 1;

	/**
	 * Request codes for the edit screens; onActivityResult tells online from draft edits by them.
	 */
	public static final int ONLINE_MODIFY_BROKE_REQUEST = 123;
	public static final int DRAFT_MODIFY_BROKE_REQUEST = 124;

	/**
	 * Created in onCreate and shared by every UpLoadThread.
	 */
	private UploadManager uploadManager;
	/**
	 * Upload token taken from the tag 600 reply and given to each upload thread.
	 */
	private String Token;
	/**
	 * Picture paths of the draft being published; entry i is uploaded under keyList entry i.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Storage keys returned with the token; after all uploads they are joined into the PicUrl
	 * field.
	 */
	private List<String> keyList = new ArrayList<String>();
	private String locationInfo;
	private String cityName;
	/**
	 * Reused buffer for PicUrl; it is emptied before each build so keys from an earlier publish
	 * never remain.
	 */
	private StringBuffer sendPicturePath = new StringBuffer();
	private String brokeContent;
	private String IsAnonymous;
	/**
	 * "sport" sends a draft through the sport release; any other value uses the news release with
	 * city and anonymity fields.
	 */
	private String SouceFrom = "broke";
	/**
	 * sum is the number of uploads started, sendNum the completions so far and successNum the
	 * successes minus the failures.
	 */
	private int sum;
	private int sendNum;
	private int successNum;
	/**
	 * Draft being published, its list position and its time stamp; case 14 deletes the stored
	 * draft by draftTime and the adapter row by releasePosition.
	 */
	private DraftEntity draftEntity;
	private int releasePosition;
	private String draftTime;

	@Override
	protected void onResume() {
		// Reports the page to the analytics agent before the base class resumes.
		MobclickAgent.onResume(this);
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
		// Upload manager and location are set up before the views; getLocation fills locationInfo
		// and cityName used later by the release requests.
		uploadManager = new UploadManager();
		mContext = this;
		getLocation();
		// These run before initViews, whose adapters receive dbManage, mImageLoader and options.
		initDBManage();
		initUniversalImage();

		// Layout must be set before initViews looks up its views.
		super.setContentView(R.layout.my_publish_activity);
		initViews();
		initViewListener();
	}

	@Override
	public void onClick(View v) {
		// Each tab branch runs only when that tab is not already active, so tapping the current
		// tab again reloads nothing.
		switch (v.getId()) {
		case R.id.publish_done:
			if (!exposure_status) {
				// Online tab starts again from page 1 with empty lists.
				currentPage = 1;
				publishList.clear();
				draftData.clear();
				sportKaList.clear();
				
				publish_done.setImageResource(R.drawable.fabu_selected);
				publish_draft.setImageResource(R.drawable.caogao);
				publish_sport.setImageResource(R.drawable.fb_sport);

				draft_status = false;
				exposure_status = true;
				sport_status = false;
				
				animationAdapter = new CardsAnimationAdapter(publishOnlineAdapter);
				animationAdapter.setAbsListView(listview);
				listview.setAdapter(animationAdapter);

				// Requests page currentPage, now 1, of the online list.
				handler.sendEmptyMessage(2);
			}
			break;
		case R.id.publish_sport:
			if (!sport_status) {
				currentPage = 1;
				publishList.clear();
				draftData.clear();
				sportKaList.clear();
				
				publish_done.setImageResource(R.drawable.fabu);
				publish_draft.setImageResource(R.drawable.caogao2);
				publish_sport.setImageResource(R.drawable.fb_sport_select2);

				animationAdapter = new CardsAnimationAdapter(publishSportAdapter);
				animationAdapter.setAbsListView(listview);
				listview.setAdapter(animationAdapter);
				
				draft_status = false;
				exposure_status = false;
				sport_status = true;
				
				// Requests page 1 of the sport list; the reply arrives with tag 900.
				handler.sendEmptyMessage(222);
			}
			break;
		case R.id.publish_draft:
			if (!draft_status) {
				// Drafts are not paged, so currentPage is left as it is here.
				publishList.clear();
				draftData.clear();
				sportKaList.clear();
				
				animationAdapter = new CardsAnimationAdapter(publishDarftAdapter);
				animationAdapter.setAbsListView(listview);
				listview.setAdapter(animationAdapter);
				
				// Reloads drafts from the database and then ends any refresh.
				handler.sendEmptyMessage(1);

				publish_draft.setImageResource(R.drawable.caogao_selected2);
				publish_done.setImageResource(R.drawable.fabu);
				publish_sport.setImageResource(R.drawable.fb_sport2);
				
				draft_status = true;
				exposure_status = false;
				sport_status = false;
			}

			break;
		case R.id.rippleViewIcon1:
			finish();
			break;
		}
	}

	/**
	 * 获取我的发布列表数据
	 */
	@Override
	public void initViews() {
		initTitleViews();
		// Title bar shows text and a back icon only; the back icon's click is handled by
		// rippleViewIcon1 in onClick.
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("我的发布");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		publish_done = (ImageView) findViewById(R.id.publish_done);
		publish_draft = (ImageView) findViewById(R.id.publish_draft);
		publish_sport = (ImageView) findViewById(R.id.publish_sport);

		no_data = (LinearLayout) findViewById(R.id.publish_no_data);
		mPullListView = (PullToRefreshView) findViewById(R.id.publish_swipe_container);
		listview = (MyList) findViewById(R.id.publish_list);
		
		// Header inflated with no parent and added to the list before its adapter is set.
		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		
		// All three adapters share the same image loader, options and database manager; the draft
		// adapter also receives the list view.
		publishDarftAdapter = new PublishDarftAdapter(listview, this, draftData, mImageLoader, options, dbManage);
		publishOnlineAdapter = new PublishOnlineAdapter(this, publishList, mImageLoader, options, dbManage);
		publishSportAdapter = new PublishSportAdapter(this, sportKaList, mImageLoader, options, dbManage);
		listview.addHeaderView(listViewHeadView);
		
		// The sport adapter is shown first, matching the default tab chosen below.
		animationAdapter = new CardsAnimationAdapter(publishSportAdapter);
		animationAdapter.setAbsListView(listview);
		listview.setAdapter(animationAdapter);
		
		listview.setOnItemClickListener(onItemClickListener);
		
		// On first creation draft_status is still false, so the sport tab becomes the default and
		// its first page is requested.
		if (draft_status) {
			handler.sendEmptyMessage(1);
		} else {
			sport_status = true;
			handler.sendEmptyMessage(222);
		}
	}

	@Override
	public void initViewListener() {
		mPullListView.setOnRefreshListener(this,0);
		mPullListView.setOnLoadListener(this);
		publish_done.setOnClickListener(this);
		publish_draft.setOnClickListener(this);
		publish_sport.setOnClickListener(this);
	}

	/**
	 * Only the online and sport tabs open a detail screen; taps in the draft tab do nothing here.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (exposure_status) {
				try {

					// Converts the list position to an index in the backing list by subtracting
					// the header rows; with one header, a tap at position 1 gives index 0, and a
					// tap on the header gives -1, which throws and is caught below, so nothing
					// opens.
					int i = 0;
					if(listview.getHeaderViewsCount() > 0){
						i = position - listview.getHeaderViewsCount();
					}else{
						i = position;
					}
					ExposureEntitiy mExposureEntitiy = publishList.get(i);
					String keyId = mExposureEntitiy.getKeyID();
					// Only ids longer than three characters open the news detail screen.
					if ((!TextUtils.isEmpty(keyId)) && keyId.length() > 3) {
						Intent intenta = new Intent(MyPublishActivity.this,
								ShowMakeBrokeNewsDetailActivity.class);
						intenta.putExtra("keyId", keyId);
						startActivity(intenta);
					}
				} catch (Exception e) {

				}
			} else if (sport_status) {
				try {
					int i = 0;
					if(listview.getHeaderViewsCount() > 0){
						i = position - listview.getHeaderViewsCount();
					}else{
						i = position;
					}
					SportZoneEntity mSportZoneEntity = sportKaList.get(i);
					String keyId = mSportZoneEntity.getKeyID();
					if ((!TextUtils.isEmpty(keyId))) {
						Intent i1 = new Intent(MyPublishActivity.this,
								SportKaDetailActivity.class);
						i1.putExtra("sport_ka_id", keyId);
						startActivity(i1);
					}

				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Returns true only when the outer "result" is 1 and the "data" value, read as text and parsed
	 * again, has "Result" 1; for example result 1 with data Result 0 gives false, and any missing
	 * field or parse error also gives false.
	 */
	public static boolean isBackSuccess(String con) {
		try {
			JSONObject jsonObject = new JSONObject(con);
			int res = jsonObject.optInt("result");
			if (res == 1) {
				JSONObject jsonObject1 = new JSONObject(
						jsonObject.getString("data"));
				if (jsonObject1.getInt("Result") == 1) {
					return true;
				} else {
					jsonObject1.getString("ResultMsg");
					return false;
				}
			} else {
				jsonObject.optString("errMsg");
				return false;
			}

		} catch (Exception e) {

		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpReqResult(Message msg) {
		// The loading dialog is closed for every result before the reply is routed.
		LoadingDialog.cancelDialog();
		// Tags: 100 online page, 900 sport page, 200 and 205 deletions, 400 sensitive-word check,
		// 600 upload token, 602 release.
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("MyPublishActivity", "res = " + res);
					if (isBackSuccess(res)) {
						// Online page replies are parsed into a list that comes back as message
						// 201; sport replies come back as 901.
						if (Integer.valueOf(100).equals(tag)) {
							jsonParseData("parseExposureList",
									201,res);
						}else if(Integer.valueOf(200).equals(tag)){
							onRefresh();
						}else if(Integer.valueOf(205).equals(tag)){
							// A deleted sport card switches to the sport tab before reloading its
							// first page.
							draft_status = false;
							exposure_status = false;
							sport_status = true;
							onRefresh();
						}else if (Integer.valueOf(900).equals(tag)) {
							jsonParseData("parseSportKaList",
									901,res);
						}else if(tag == 600){
							try {
								JSONObject jsonObject = new JSONObject(res);
								// The token and keys sit in a "Policy" value inside "data", which
								// is itself JSON text and is parsed again.
								String Policy = jsonObject.optJSONObject("data").optString("Policy");
								JSONObject PolicyJSONObject = new JSONObject(Policy);
								Token = PolicyJSONObject.optString("Token");
								keyList = JSON.parseArray(PolicyJSONObject.optString("Keys"), String.class);
								// Message 11 starts the picture uploads using the token and keys
								// just stored.
								handler.sendEmptyMessage(11);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(tag == 602){
							LoadingDialog.cancelDialog();
							// Release succeeded; message 14 deletes the published draft.
							handler.sendEmptyMessage(14);
						}else if(tag == 400){
							// Content passed the sensitive-word check, so message 22 continues
							// with sendBroke.
							handler.sendEmptyMessage(22);
						}
					}else{
						// When the check fails with Result "0" a five-second warning is shown and
						// publishing stops at this point.
						if(tag == 400){
							try {
								JSONObject jsonObject = new JSONObject(res);
								String Result = new JSONObject(jsonObject.optString("data")).optString("Result");
								if(Result.equals("0")){
									ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
									autoDialog.createLoadingDialog(MyPublishActivity.this, "包含违规内容,请编辑后再试", false, 5000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(tag == 100){
							// A rejected online page rebinds the list as it is, shows the empty
							// panel if needed and ends refresh and load.
							publishOnlineAdapter.updateList(publishList);
							animationAdapter = new CardsAnimationAdapter(publishOnlineAdapter);
							animationAdapter.setAbsListView(listview);
							listview.setAdapter(animationAdapter);
							if(publishList != null && publishList.size() > 0){
								no_data.setVisibility(View.GONE);
							}else{
								no_data.setVisibility(View.VISIBLE);
							}
							
							handler.sendEmptyMessage(3);
						}else if(tag == 602){
							LoadingDialog.cancelDialog();
							ToastUtils.showToast("网络不给力");
						}
					}
				} else {
					int failedTag = bundle.getInt("tagId");
					// A failed page request gives back the page number; with currentPage 3 failing
					// it returns to 2, so the next onLoad asks for page 3 again.
					if ((100 == failedTag || 900 == failedTag) && currentPage > 1) {
						currentPage--;
					}
					LoadingDialog.cancelDialog();
					ToastUtils.showToast("网络不给力");
					handler.sendEmptyMessage(3);
				}
			}
			break;

		case 201:
			List<ExposureEntitiy> publishData = (List<ExposureEntitiy>) msg.obj;
			// Page 1 replaces the list; fewer than 8 rows, the page size sent in message 2, means
			// no further pages exist.
			if (1 == currentPage) {
				publishList.clear();
				for (int i = 0; i < publishData.size(); i++) {
					publishList.add(publishData.get(i));
				}
				if (publishData != null && publishData.size() > 0) {
					if (publishData.size() < 8) {
						mPullListView.setHasMoreData(false);
					}
					no_data.setVisibility(View.GONE);
				}else{
					no_data.setVisibility(View.VISIBLE);
				}
			} else {
				// Later pages append; an empty page turns load-more off.
				if (publishData != null && publishData.size() > 0) {
					no_data.setVisibility(View.GONE);
					for (int i = 0; i < publishData.size(); i++) {
						publishList.add(publishData.get(i));
					}
				} else {
					mPullListView.setHasMoreData(false);
				}
			}
			handler.sendEmptyMessage(3);
			publishOnlineAdapter.updateList(publishList);
			break;

		case 901:
			List<SportZoneEntity> msgLists = (List<SportZoneEntity>) msg.obj;
			// Same paging rules for the sport list: page 1 replaces it, and fewer than 8 rows on
			// page 1 or an empty later page ends load-more.
			if (currentPage == 1) {
				sportKaList.clear();
				for (int i = 0; i < msgLists.size(); i++) {
					sportKaList.add(msgLists.get(i));
				}
				if (sportKaList != null && sportKaList.size() > 0) {
					if (msgLists.size() < 8) {
						mPullListView.setHasMoreData(false);
					}
					no_data.setVisibility(View.GONE);
				} else {
					no_data.setVisibility(View.VISIBLE);
				}
			} else {
				no_data.setVisibility(View.GONE);
				for (int i = 0; i < msgLists.size(); i++) {
					sportKaList.add(msgLists.get(i));
				}
				if (msgLists.size() == 0) {
					mPullListView.setHasMoreData(false);
				}
			}
			handler.sendEmptyMessage(3);
			publishSportAdapter.updateList(sportKaList);
			break;
		}
	}

	/**
	 * Messages to this Handler are processed one at a time in the thread that created the
	 * activity, so the list, page and upload counters are changed from that single thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 草稿箱数据
				// The draft list is replaced by the database result and handed to the adapter.
				draftData = dbManage.queryDraft();
				if(draftData != null && draftData.size() > 0){
					no_data.setVisibility(View.GONE);
					publishDarftAdapter.updateData(draftData);
				}else{
					no_data.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(3);
				break;
			case 2: // 我的发布（吐槽）
				map.clear();
				map.put("TelePhone", LoginAccount.getInstance()
						.getLoginUserPhone());
				map.put("PageIndex", Integer.toString(currentPage));
				// Page size 8 matches the fewer-than-8 checks in cases 201 and 901.
				map.put("PageSize", "8");
				createHttpReq(map, "GetExclusivesByTelePhone", 100);
				break;
			// Ends both the pull-to-refresh and the load-more indicators by posting 4 and 6.
			case 3:
				if(listViewHeadView != null){
					if(listview.getFooterViewsCount() > 0){
						listview.removeFooterView(listViewHeadView);
					}
				}
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(6);
				break;
			case 4:
				mPullListView.finishRefreshing();
				break;
			case 6:
				mPullListView.setLoading(false);
				break;
			
			case 222://体育卡
				map.clear();
				map.put("TelePhone", LoginAccount.getInstance()
						.getLoginUserPhone());
				map.put("PageIndex", Integer.toString(currentPage));
				map.put("PageSize", "8");
				createHttpReq(map, "GetSportsManList", 900);

				break;
				
			case 11://七牛上传
				LoadingDialog.createLoadingDialog(mContext, "发布中...");
				if(pathList != null && pathList.size() > 0){
					// Counters are reset before any thread starts; thread i uploads path i under
					// key i, and the token request asked for one key per path.
					sum = pathList.size();
					successNum = 0;
					sendNum = 0;
					for(int i = 0;i < pathList.size();i++){
						new UpLoadThread(keyList.get(i),Token,pathList.get(i)).start();
					}
				}
				break;
			case 13://七牛上传回调
				// Each upload completion counts once; a success adds one to successNum and a
				// failure takes one away.
				sendNum ++;
				String flag = msg.getData().getString("flag");
				if(flag.equals("success")){
					successNum ++;
				}else if(flag.equals("fail")){
					successNum --;
				}
				// The release is sent only when every upload is done and all succeeded; keys a and
				// b give PicUrl "/a|/b|".
				if(sendNum == sum && sendNum == successNum){
					sendPicturePath.setLength(0);
					for(String key:keyList){
						sendPicturePath.append("/");
						sendPicturePath.append(key);
						sendPicturePath.append("|");
					}
					if("sport".equals(SouceFrom)){
						map.clear();
						map.put("TelePhone", loginAccount.getLoginUserPhone());
						map.put("RealName", loginAccount.getLoginUserRealName());
						map.put("Content", brokeContent);
						map.put("HeadPic", "http://static.newsapp.example"+loginAccount.getLoginUserHeadImg());
						map.put("PicUrl", sendPicturePath.toString());
						map.put("Location", locationInfo);
						createHttpReq(map, "SportsManRelease", 602);
					}else{
						map.clear();
						map.put("Type", "1");
						map.put("City", cityName);
						map.put("TelePhone", loginAccount.getLoginUserPhone());
						map.put("RealName", loginAccount.getLoginUserRealName());
						map.put("Content", brokeContent);
						map.put("PicUrl", sendPicturePath.toString());
						map.put("Location", locationInfo);
						map.put("IsAnonymous", IsAnonymous);
						createHttpReq(map, "ExclusiveNewsRelease", 602);
					}
				}else if(sendNum == sum && sendNum > successNum){
					LoadingDialog.cancelDialog();
					ToastUtils.showToast("网络不给力");
				}
				
				
				break;
				
			case 14://成功后删除草稿
				// The success dialog and the removal of the list row happen only when a stored
				// draft was actually deleted.
				if(dbManage.deleteDraft(draftTime) > 0){
					if("sport".equals(SouceFrom)){
						ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
						autoDialog.createLoadingDialog(mContext, " 发布成功", false, 3000);
						publishDarftAdapter.deletPosition(releasePosition);
					}else{
						ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
						autoDialog.createLoadingDialog(mContext, " 发布成功！请耐心等待审核", false, 3000);
						publishDarftAdapter.deletPosition(releasePosition);
					}
				}
				
				
				break;
				
			case 21:
				// Draft id returned by the edit screen; it is removed from the database and the
				// adapter, and then drafts reload.
				String id = msg.getData().getString("id");
				if(id != null && !id.equals("")){
					dbManage.deleteDraftById(id);
					publishDarftAdapter.deleteOneById(id);
					handler.sendEmptyMessage(1);
				}
				
				break;
				
				
			case 22:
				// Reached after a passed sensitive-word check or directly for a draft with no
				// text.
				sendBroke();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For drafts, 333 (news) and 421 (sport) carry the id to delete and 321 only asks for a
		// reload; for online items, 333 reloads from the first page.
		if (requestCode == DRAFT_MODIFY_BROKE_REQUEST) {
			if (MainActivity.MAKE_BROKE_RESULTCODE_SEND == resultCode || MainActivity.MAKE_SPORT_RESULTCODE_SEND == resultCode) {
				if (data != null) {
					String id = data.getStringExtra("id");
					Message msg = new Message();
					msg.what = 21;
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} else if (MainActivity.MAKE_BROKE_RESULTCODE_CANCLE == resultCode) {
				handler.sendEmptyMessage(1);
			}
		} else if (requestCode == ONLINE_MODIFY_BROKE_REQUEST) {//返回在线吐槽列表
			if (MainActivity.MAKE_BROKE_RESULTCODE_SEND == resultCode) {
				// An edited online post reloads the online list from page 1.
				currentPage = 1;
				handler.sendEmptyMessage(2);
			}
		}
	}
	@Override
	public void onRefresh() {
		// Drafts reload from the database; the other tabs clear their list and request page 1
		// again.
		if (draft_status) {
			handler.sendEmptyMessage(1);
		} else if (exposure_status) {
			currentPage = 1;
			publishList.clear();
			handler.sendEmptyMessage(2);// 我的发布（吐槽）
		} else if (sport_status) {// 体育卡
			currentPage = 1;
			sportKaList.clear();
			handler.sendEmptyMessage(222);
		}
	}

	@Override
	public void onLoad() {
		// Each load-more asks for the next page; drafts have no pages, so load-more is turned off
		// and the indicators stop.
		if (exposure_status) {
			currentPage++;
			handler.sendEmptyMessage(2);// 我的发布（吐槽）
		} else if (sport_status) {// 体育卡
			currentPage++;
			handler.sendEmptyMessage(222);
		} else if (draft_status) {
			mPullListView.setHasMoreData(false);
			handler.sendEmptyMessage(3);
		}
	}
	//删除数据网络请求
	public void deleteData(String keyId){
		// Deletes an online post; the tag 200 reply triggers onRefresh.
		map.clear();
		map.put("NewsID", keyId);
		createHttpReq(map, "UserDeleteExclusive", 200);
	}
	
	public void deleteSportData(String keyId){
		// Deletes a sport card; the tag 205 reply switches to the sport tab and refreshes it.
		map.clear();
		map.put("KeyID", keyId);
		createHttpReq(map, "UserDeleteSportsMan", 205);
	}
	
	public void showNoData(){
		no_data.setVisibility(View.VISIBLE);
	}
	
	public void getLocation(){
		BDLocation location = MapManage.getInstance(this).getLocation();
		// locationInfo is set as "city·street" only when the located address text is present;
		// otherwise it keeps its earlier value.
		if(location != null && location.getAddrStr() != null){
			locationInfo = location.getAddress().city+"·"+location.getAddress().street;
		}
		// City name comes from preferences, with 成都市 as the default.
		cityName = PreferenceUtils.getPrefString(this, "city", "成都市");
	}
	
	
	public void sendBroke(){
		// judgeBroke must have stored a draft first; without one nothing is sent.
		if(draftEntity == null){
			return;
		}
		
		if(NetworkUtil.isNetworkConnected(mContext)){
			if("sport".equals(SouceFrom)){//体育卡
				// With a first picture path that is non-empty, an upload token is requested for as
				// many keys as there are paths; without one, a draft with text is released
				// directly and an empty draft only closes the dialog.
				if(pathList != null && pathList.size() > 0 && !pathList.get(0).equals("")){
					map.clear();
					map.put("Count", pathList.size()+"");
					createHttpReq(map, "GetUploadToken", 600);
				}else if(draftEntity.getTextContent().length() > 0){
					LoadingDialog.createLoadingDialog(this, "发布中...");
					map.clear();
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("RealName", loginAccount.getLoginUserRealName());
					map.put("Content", draftEntity.getTextContent());
					map.put("HeadPic", "http://static.newsapp.example"+loginAccount.getLoginUserHeadImg());
					
					StringBuffer sendPath = new StringBuffer();
					String suffix = ".example";
					// Only paths starting with http are kept, each reduced to the text after the
					// first ".example" and prefixed with "|"; a path whose text after ".example"
					// is "/p.jpg" adds "|/p.jpg".
					for(String path:pathList){
						if(path.toLowerCase().startsWith("http")){
							int count = path.indexOf(suffix);
							sendPath.append("|");
							sendPath.append(path.substring(count+suffix.length()));
						}
					}
					
					map.put("PicUrl", sendPath.toString());
					map.put("Location", locationInfo);
					createHttpReq(map, "SportsManRelease", 602);
				}else{
					LoadingDialog.cancelDialog();
				}
				
			}else{//吐槽
				// Same three-way choice for news drafts, whose direct release also sends city and
				// anonymity but no pictures.
				if(pathList != null && pathList.size() > 0 && !pathList.get(0).equals("")){
					map.clear();
					map.put("Count", pathList.size()+"");
					createHttpReq(map, "GetUploadToken", 600);
				}else if(draftEntity.getTextContent().length() > 0){
					LoadingDialog.createLoadingDialog(this, "发布中...");
					map.clear();
					map.put("Type", "1");
					map.put("City", cityName);
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("RealName", loginAccount.getLoginUserRealName());
					map.put("Content", draftEntity.getTextContent());
					map.put("Location", locationInfo);
					map.put("IsAnonymous", IsAnonymous);
					createHttpReq(map, "ExclusiveNewsRelease", 602);
				}else{
					LoadingDialog.cancelDialog();
				}
			}
		}else{
			LoadingDialog.cancelDialog();
			ToastUtils.showToast("网络不给力");
		}
	}
	
	
	public void judgeBroke(DraftEntity mDraftEntity,int position,String souceFrom){
		// Source, draft and position are stored before the null check, and the picture paths and
		// text are copied out for the later steps.
		SouceFrom = souceFrom;
		draftEntity = mDraftEntity;
		releasePosition = position;
		
		if(draftEntity ==null){
			return;
		}else{
			draftTime = draftEntity.getDataTime();
			pathList = draftEntity.getPictureContent();
			brokeContent = draftEntity.getTextContent();
			IsAnonymous = draftEntity.getIsAnonymous();
			// Empty text skips the sensitive-word check; other text is checked first and continues
			// only through the tag 400 reply.
			if(brokeContent.length() == 0){
				handler.sendEmptyMessage(22);
			}else{
				map.clear();
				map.put("Content", brokeContent);
				createHttpReq(map, "JudgeSensitiveWords", 400);
			}
		}
	}
	
	/**
	 * 上传到七牛
	 */
	class UpLoadThread extends Thread{

		private String key;
		private String token;
		private String path;
		
		/**
		 * Carries the storage key, the upload token and the local path of one picture.
		 */
		public UpLoadThread(String key,String token,String path){
			this.key = key;
			this.token = token;
			this.path = path;
		}
		
		@Override
		public void run() {
			File file = new File(path);
			
			// Each completion, success or failure, posts message 13 with a flag, so case 13 counts
			// the results.
			uploadManager.put(file, key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							// A null error in the response info counts as success; anything else
							// counts as failure.
							if(info.error == null){
								Message message = new Message();
								message.what = 13;
								Bundle bundle = new Bundle();
								bundle.putString("flag", "success");
								message.setData(bundle);
								handler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 13;
								Bundle bundle = new Bundle();
								bundle.putString("flag", "fail");
								message.setData(bundle);
								handler.sendMessage(message);
							}
							
							Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
						}
					}, null);
			super.run();
		}
	}
}
