/*
 * Shows a sports news feed: a pull-to-refresh list with a banner carousel and a header holding the
 * date and sign-in status. Cached JSON is shown first, then a network request replaces it. All
 * HTTP replies, parse results and view updates pass through one Handler keyed by message codes.
 * Code 1 reads the cache; 100 routes replies by tag (100 home page, 300 random read news, 101
 * sign-in); 800 and 801 apply parsed lists; 3 refreshes the adapter; 21 and 22 stop the refresh
 * and loading indicators. A broadcast receiver is registered in initViews and unregistered in
 * onDestroyView, and it triggers refetches on sign-in, login, logout and read-data events.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.IntegralActivity;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReadActivity;
import com.miledex.sixteenhourapp.SportKaActivity;
import com.miledex.sixteenhourapp.TehuiActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.SportNewsAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.SportListEntity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//体育页面
public class SportFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener,
		PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener {

	/**
	 * Only one of swipeLayout and has_no_data_layout is visible at a time; each branch that sets
	 * one visible sets the other to GONE.
	 */
	PullToRefreshView swipeLayout;
	LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;

	//广告图片数据，所有子ListMNewsInfo
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();

	private SportNewsAdapter adapter;
	/**
	 * The list displays this wrapper, but data changes are signalled on the inner adapter in case
	 * 3.
	 */
	private CardsAnimationAdapter animationAdapter;
	MyList newsListview;

	/**
	 * The adapter keeps this same list instance, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<SportListEntity> mSportListEntity = new ArrayList<SportListEntity>();

	private List<MNewsInfo> mMNewsInfo = new ArrayList<MNewsInfo>();

	/**
	 * Used as the key for both the cache read in case 1 and the cache write in case 100, and also
	 * passed to the adapter.
	 */
	private String tabName;//数据库使用
	private String keyId;

	/**
	 * Leaves tabName and keyId null, so cache lookups and click intents then receive null.
	 */
	public SportFragment() {
		super();
	}

	public SportFragment(String tName, String mkeyId) {
		super();
		this.tabName = tName;
		this.keyId = mkeyId;
	}

	/**
	 * With a connection, posts a request with tag 100 whose reply comes back as message 100.
	 * Without one, it shows a toast and sends 21 and 22 so the spinners never stay stuck.
	 */
	public void getSportData() {
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			map.clear();
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", ""));
			createHttpReq(map, "GetSportHomePage", 100, mHandler);
		} else {
			ToastUtils.showToast(getString(R.string.netError));
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://获取数据库的数据
					String dbJson = queryNewsJson(tabName);//获取数据
					// Any cached string of 10 characters or fewer counts as no cache, and the
					// empty page is shown instead.
					if (dbJson != null && dbJson.length() > 10) {
						// The parse result arrives later as message 800 with the list in msg.obj.
						jsonParseData("parseSportMainList", 800, dbJson, mHandler);
					} else {
						swipeLayout.setVisibility(View.GONE);
						has_no_data_layout.setVisibility(View.VISIBLE);
						has_no_data_layout_text.setText("暂无内容");
					}
					break;
				case 2://打开积分页面
					Intent integral = new Intent(getActivity(), IntegralActivity.class);
					startActivity(integral);
					break;
				case 100://请求网络的数据
					// The loading dialog is dismissed for every reply, whether it succeeded or
					// failed.
					LoadingDialog.cancelDialog();
					Bundle bundle = msg.getData();
					if (bundle != null) {
						String state = bundle.getString("req_state");
						if (state.equals("success")) {
							int tag = bundle.getInt("tagId");
							String res = bundle.getString("req_msg");
							bundle.remove("req_msg");
							Log.e("SportFragment", "res = " + res);
							// A reply the server marks as unsuccessful only stops the indicators
							// and leaves the current list as it is.
							if (isSuccess(res)) {
								if (tag == 100) {
									// 解析
									dbManage.saveNewsByNewsType(tabName, res);
									jsonParseData("parseSportMainList", 800, res, mHandler);
								} else if (300 == tag) { // 每日一读随机新闻
									jsonParseData("parseReadNews", 801, res, mHandler);
								} else if (101 == tag) {
									try {
										JSONObject jsonObject = new JSONObject(res);
										JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
										// The "data" value is read as a string and parsed again.
										// For example, a data object of {"SignInNum":3} produces
										// the text 连续签到3天.
										String dayNum = String.valueOf(jsonObject2.getInt("SignInNum"));
										// getResources throws once the fragment is detached, so
										// the views are only restyled while it is still added.
										if (isAdded()) {
											soprt_head_sign.setBackground(getResources().getDrawable(R.drawable.shape_sign));
											soprt_head_sign.setText("连续签到" + dayNum + "天");
											soprt_head_sign.setTextColor(getResources().getColor(R.color.color_toolbar));
										}
									} catch (Exception e) {
										ToastUtils.showToast(e.getMessage());
									}

								}
							} else {
								mHandler.sendEmptyMessage(21);
								mHandler.sendEmptyMessage(22);
							}
						} else {
							ToastUtils.showToast("网络不给力");
							mHandler.sendEmptyMessage(21);
							mHandler.sendEmptyMessage(22);
						}
					}
					bundle.clear();
					break;
				case 800: // 解析主页数据
					// 先清除
					newsListview.setAdapter(null);
					// 删除HeadView，之后加载数据才会显示广告条
					newsListview.removeHeaderView(headerSportImgView);
					newsListview.addHeaderView(headerSportImgView);
					newsListview.setAdapter(animationAdapter);

					List<SportListEntity> msgLists = (List<SportListEntity>)msg.obj;
					// An empty list shows the empty page and returns early, while a null list
					// skips every update below.
					if (msgLists != null && msgLists.size() < 1) {
						swipeLayout.setVisibility(View.GONE);
						has_no_data_layout.setVisibility(View.VISIBLE);
						has_no_data_layout_text.setText("暂无内容");
						mHandler.sendEmptyMessage(21);
						mHandler.sendEmptyMessage(22);
						return;
					}
					if (msgLists != null) {
						mSportListEntity.clear();
						//分页增加数据
						if (msgLists != null && msgLists.size() > 0) {
							for (int i = 0; i < msgLists.size(); i++) {
								mSportListEntity.add(msgLists.get(i));
							}
							mHandler.sendEmptyMessage(3);
						} else {
							swipeLayout.setHasMoreData(false);
						}
						swipeLayout.setVisibility(View.VISIBLE);
						has_no_data_layout.setVisibility(View.GONE);

						// Banner images come only from the first entry of the list.
						if (msgLists.get(0).getShufflePicNews() != null) {
							adData = msgLists.get(0).getShufflePicNews();
							//更新轮播图数据
							showPic();
						}
						// At least one entry exists here because of the empty check above, so
						// get(0) has an item to read.
						soprt_head_day.setText(mSportListEntity.get(0).getDateDay() + "");
						soprt_head_month.setText(mSportListEntity.get(0).getDateMonth() + "月");
						soprt_head_week.setText(mSportListEntity.get(0).getDateWeek());
						// A count of 0 shows the plain "签到" button; any other count shows the
						// streak text in the toolbar colour.
						if (mSportListEntity.get(0).getSignInNum() != 0) {
							if (isAdded()) {
								soprt_head_sign.setBackground(getResources().getDrawable(R.drawable.shape_sign));
								soprt_head_sign.setText("连续签到" + mSportListEntity.get(0).getSignInNum() + "天");
								soprt_head_sign.setTextColor(getResources().getColor(R.color.color_toolbar));
							}
						} else {//签到
							if (isAdded()) {
								soprt_head_sign.setBackground(getResources().getDrawable(R.drawable.shape_qiandao));
								soprt_head_sign.setText("签到");
								soprt_head_sign.setTextColor(getResources().getColor(R.color.color_white));
							}
						}

						mHandler.sendEmptyMessage(3);
					}
					break;
				case 801://解析每日一读新闻
					List<MNewsInfo> newLists = (List<MNewsInfo>)msg.obj;
					if (newLists != null) {
						// This copy of the read-news list is what gets handed to the adapter
						// through updataReadData.
						mMNewsInfo.clear();
						if (newLists != null && newLists.size() > 0) {
							for (int i = 0; i < newLists.size(); i++) {
								mMNewsInfo.add(newLists.get(i));
							}
						}
						//更新适配器
						adapter.updataReadData(mMNewsInfo);
					}
					break;
				case 3://列表加载完成后的操作
					adapter.notifyDataSetChanged();
					// Both indicators are stopped after every adapter refresh, whether the load
					// came from a pull or from startup.
					mHandler.sendEmptyMessage(21);
					mHandler.sendEmptyMessage(22);
					break;
				case 21://停止下拉刷新
					swipeLayout.finishRefreshing();
					break;
				case 22://停止上拉加载。
					swipeLayout.setLoading(false);
					break;
				default:
					break;
			}
		}
	};

	//阅读更换新闻
	public void getReadRandomData() {
		// Sends no parameters; the reply with tag 300 is parsed into message 801. Unlike the other
		// requests, it does not check the network first.
		map.clear();
		createHttpReq(map, "GetSportNewsRandom", 300, mHandler);
	}

	public void SportSignIn() {
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			map.clear();
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
			// The reply with tag 101 updates the sign-in button text directly, without reloading
			// the list.
			createHttpReq(map, "SportSignIn", 101, mHandler);

		} else {
			ToastUtils.showToast(getString(R.string.netError));
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	/**
	 * Pending messages are dropped so that no handler case touches views after they are gone. The
	 * receiver is unregistered here because initViews registers it again each time the view is
	 * created.
	 */
	@Override
	public void onDestroyView() {
		//防止内存泄露
		mHandler.removeCallbacksAndMessages(null);
		//注销广播
		getActivity().unregisterReceiver(receiver);
		if (cyclicviewpager != null) {
			cyclicviewpager.stopTurning();
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The header and weather views are built before inflating because initViews attaches them to
	 * the list and sets listeners on their widgets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//初始化界面显示图片显示器
		initUniversalImage();
		initDBManage();//初始化数据库管理
		//初始化天气HeadView
		initWeatherHeadViews();
		//初始化体育头信息
		initSportHeaderView();
		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
		initViews(view);
		return view;
	}

	@Override
	public void initViews(View view) {
		IntentFilter intentFilter = new IntentFilter();
		// The priority only affects ordered broadcasts sent with these actions.
		intentFilter.setPriority(1000);
		intentFilter.addAction("action.updata.read.data");
		intentFilter.addAction("action.updata.singin");
		intentFilter.addAction("action.user.exit.login");
		intentFilter.addAction("action.login.status.in");

		getActivity().registerReceiver(receiver, intentFilter);

		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
		//暂无数据页面
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);

		newsListview = (MyList) view.findViewById(R.id.news_listview);

		adapter = new SportNewsAdapter(getActivity(), mSportListEntity, mImageLoader, options, tabName, keyId);
		// The header is added before the adapter is set, matching the order case 800 restores.
		newsListview.addHeaderView(headerSportImgView);
		animationAdapter = new CardsAnimationAdapter(adapter);
		animationAdapter.setAbsListView(newsListview);
		newsListview.setAdapter(animationAdapter);

		//点击事件
		soprt_head_sign.setOnClickListener(this);
		sport_imgview_red.setOnClickListener(this);
		sport_imgview_preferential.setOnClickListener(this);
		sport_imgview_caf.setOnClickListener(this);

		swipeLayout.setOnRefreshListener(this, 0);

		// Message 1 is queued, so the cached data shows after initViews returns, while the network
		// request below starts right away.
		mHandler.sendEmptyMessage(1);

		getSportData();//从网络获取体育数据

		swipeLayout.addHeadViews(headWeatherView, 0);
	}


	@Override
	public void initViewListener() {
	}

	/**
	 * 更新显示数据
	 *
	 * @param keyId
	 */
	public void updateBuyKeyId(String keyId) {
		this.keyId = keyId;
		this.onRefresh();
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onRefresh() {
		getSportData();
		getWeatherData();
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.soprt_head_sign: // 签到
				// A logged-out user is sent to login; otherwise message 2 opens the points page.
				if (!SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent intent_headimg = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent_headimg);
					return;
				}
				mHandler.sendEmptyMessage(2); // 积分
				break;
			case R.id.sport_imgview_red: // 每日一读
				Intent i = new Intent(getActivity(), ReadActivity.class);
				i.putExtra("keyid", keyId);
				startActivity(i);
				break;
			case R.id.sport_imgview_preferential: // 特惠
				Intent i2 = new Intent(getActivity(), TehuiActivity.class);
				startActivity(i2);
				break;

			case R.id.sport_imgview_caf:
				Intent i3 = new Intent(getActivity(), SportKaActivity.class);
				// The same keyId is passed under the extra name bankuai_id here, while the read
				// page above receives it as keyid.
				i3.putExtra("bankuai_id", keyId);
				startActivity(i3);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * 更新点击状态
	 */
	@Override
	public void updateList(Intent intent) {
		intent.getStringExtra("type").equals("1");
	}

	/**
	 * 广告
	 */
	public void showPic() {
		// The carousel stops turning before its pages are replaced, so no running timer advances
		// over the old page set.
		soprt_head_img.stopTurning();
		List<String> imageList = new ArrayList<String>();
		// Image URLs follow adData order, which the indicator and the holders also use.
		for (int i = 0; i < adData.size(); i++) {
			imageList.add(adData.get(i).getPicUrl());
		}

		if (imageList != null && imageList.size() > 0) {
			soprt_head_img.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView(adData, getActivity(), keyId);
				}
			}, imageList);
			//设置两个点图片作为翻页指示器，不设置则没有指示器
			if (imageList.size() > 1) {
				soprt_head_img.startTurning(3500L);
				soprt_head_img.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, false);
			} else {
				soprt_head_img.setPagingEnabled(false);
				soprt_head_img.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, true);
			}
		}
	}

	/*
	* 广播
	*/
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three remaining actions refetches the home page, whose first entry also
			// carries SignInNum, so the header's sign-in state refreshes as well.
			if (intent.getAction().equals("action.updata.read.data")) {
				getReadRandomData(); // 重新请求阅读随机数据
			} else if (intent.getAction().equals("action.updata.singin")) {
				getSportData(); // 重新请求体育数据
			} else if (intent.getAction().equals("action.user.exit.login")) {
				// 退出登录
				getSportData(); // 重新请求体育数据
			} else if (intent.getAction().equals("action.login.status.in")) {
				getSportData(); // 重新请求体育数据
			}
		}
	};
}
