/*
 * Shows a points-store page: a pull-to-refresh list of store items with a banner carousel and the
 * user's points in a header. getSportData requests page currentPage (20 items) when online; when
 * offline it posts message 1, which replays the JSON last cached under tabName. Replies come back
 * to mHandler: a server reply (100) is cached and parsed as 800, a cached reply is parsed as 801,
 * and both feed updateListInfo, which fills the header and list. Messages 21 and 22 stop the
 * refresh and load-more indicators, and message 3 redraws the adapter. The receiver registered in
 * initViews restarts from page 1 on login, logout or shop-detail events.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.ExchangeRecordsActivity;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ScoreExplanationActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.MallAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllIntegralStoreNewsEntity;
import com.miledex.sixteenhourapp.entity.IntegralStoreNewEntity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分中心
 * 
 * 
 */
public class ShoppingMallFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener,
		PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener
{
	private String tabName;// 当前标题
	private String keyId;

	PullToRefreshView swipeLayout;
	LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	MyList newsListview;
	/**
	 * Sent as PageSize with every request.
	 */
	private int CURRENT_PAGE_SIZE=20;
	/**
	 * 1-based index of the next page to request; it is reset to 1 for refresh and broadcasts, and
	 * advanced only after a server page that contains items.
	 */
	private int currentPage=1;
	/**
	 * Banner items that showPic turns into carousel pages; it is replaced whenever page 1 brings
	 * banners.
	 */
	private List<IntegralStoreNewEntity> adData = new ArrayList<IntegralStoreNewEntity>();
	/**
	 * Backing list shared with shopMallAdapter; it is created in initViews and set to null in
	 * onDestroyView.
	 */
	private List<IntegralStoreNewEntity> listviewtData = null;
	private List<IntegralStoreNewEntity> lunboList = new ArrayList<IntegralStoreNewEntity>();
	private List<IntegralStoreNewEntity> newsList = new ArrayList<IntegralStoreNewEntity>();
	private AllIntegralStoreNewsEntity mAllNewsEntity;
	private MallAdapter shopMallAdapter;
	/**
	 * Points explanation from the last parsed reply, passed to ScoreExplanationActivity; null
	 * until a reply arrives.
	 */
	private String IntegralExplain;
	public ShoppingMallFragment()
	{
	}

	/**
	 * tabName is also the key under which replies are cached and read back.
	 */
	public ShoppingMallFragment(String tabName, String mkeyId)
	{
		this.tabName = tabName;
		this.keyId = mkeyId;

	}

	/**
	 * 初始化数据(联网或则查询本地数据库)
	 */
	public void getSportData()
	{
		if (NetworkUtil.isNetworkConnected(getActivity()))
		{
			// Cleared first so that keys from an earlier request are not sent again.
			map.clear();
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("UserType", String.valueOf(LoginAccount.getInstance().getLoginUserType()));


			// Tag 100 is the value that case 100 of mHandler checks before caching and parsing the
			// reply.
			createHttpReq(map, "IntegralStoreIndex", 100, mHandler);

		}
		else
		{
			// Offline: message 1 falls back to the cache, and 21 and 22 end any refresh or
			// load-more spinner the user started.
			mHandler.sendEmptyMessage(1);
			if(isAdded()){
				ToastUtils.showToast(getString(R.string.netError));
			}
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}

	}

	/**
	 * Runs on the thread that created the fragment, so its cases can touch views; the message
	 * codes are the only protocol between the request, parse and UI steps.
	 */
	Handler mHandler = new Handler()
	{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				String dbJson = queryNewsJson(tabName);// 读取数据库指定模块新闻json
				// Strings of 10 characters or fewer count as no cache, and the empty-state view is
				// shown.
				if (dbJson != null && dbJson.length() > 10)
				{// 判断当前模块Json是否存在
					// The parse result comes back as message 801.
					jsonParseData("parseAllIntegralStoreNews", 801, dbJson, mHandler);
				}
				else
				{
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			case 3:
				shopMallAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(21);
				mHandler.sendEmptyMessage(22);
				break;
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null)
				{
					// The request reply carries req_state, tagId and req_msg in its data bundle.
					if (bundle.getString("req_state").equals("success"))
					{
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");
						Log.e("ShoppingMallFragment", "res = " + res);
						if (isSuccess(res))
						{
							if (tag == 100)
							{
								// 保存数据到数据库
								dbManage.saveNewsByNewsType(tabName, res);
								jsonParseData("parseAllIntegralStoreNews", 800, res, mHandler);
							}
						}
						else
						{
							mHandler.sendEmptyMessage(21);
							mHandler.sendEmptyMessage(22);
						}
					}
					else
					// 状态失败
					{
						
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(21);
						mHandler.sendEmptyMessage(22);
					}
				}
				bundle.clear();
				break;

			case 800:
				mAllNewsEntity=(AllIntegralStoreNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity,true);
				break;
				
			case 801:
				mAllNewsEntity=(AllIntegralStoreNewsEntity) msg.obj;
				// Cached data is applied only on page 1, so it is not mixed into a list that
				// already holds later pages.
				if (currentPage == 1)
					updateListInfo(mAllNewsEntity,false);
				break;
			default:
				break;
			}
		};
	};
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("action.shopdetail")|| intent.getAction().equals("action.user.exit.login") 
					|| intent.getAction().equals("action.login.status.in"))
			{
				// These broadcasts reload the list from the first page.
				currentPage=1;
				getSportData();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	/**
	 * 创建Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The header views must exist before initViews adds them to the list and to the refresh
		// layout.
		initUniversalImage();
		initDBManage();

		initWeatherHeadViews();
		initShopMallHeaderView();

		// 加载界面显示布局
		final View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
		initViews(view);
		return view;
	}

	/**
	 * 初始化控件(界面上的listview,swiperlayout,你就做一次)
	 * 
	 * @param view
	 */
	@Override
	public void initViews(View view)
	{
		// Registered here and unregistered in onDestroyView; the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.shopdetail");
		intentFilter.addAction("action.user.exit.login");//退出登录
		intentFilter.addAction("action.login.status.in");
		getActivity().registerReceiver(receiver, intentFilter);
		
		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		listviewtData = new ArrayList<IntegralStoreNewEntity>();
		has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		newsListview.setDividerHeight(0);
		
		// The adapter reads listviewtData directly, so adding items and then sending message 3 is
		// enough to show them.
		shopMallAdapter=new MallAdapter(getActivity(),listviewtData,mImageLoader,options);
		currentPage=1;
		// The header is added before setAdapter, since older ListView versions reject headers
		// added after an adapter is set.
		newsListview.addHeaderView(headerShopImgView);
		newsListview.setAdapter(shopMallAdapter);
		
		shop_integral.setOnClickListener(this);
		shop_record.setOnClickListener(this);
		shop_explain.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		// First load, with currentPage at 1.
		getSportData();
		swipeLayout.addHeadViews(headWeatherView,0);
	}

	@Override
	public void initViewListener()
	{

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad()
	{
		// currentPage is not reset here, so this requests the page after the last one that had
		// items.
		getSportData();
		
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		// A refresh goes back to page 1 and also reloads the weather header.
		currentPage=1;
		getSportData();
		getWeatherData();
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.shop_record:
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				Intent intent_set = new Intent(getActivity(), ExchangeRecordsActivity.class);
				startActivity(intent_set);
				}else {
					Intent intent_headimg = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent_headimg);
				}
			break;
		case R.id.shop_explain:
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				Intent intent_set = new Intent(getActivity(), ScoreExplanationActivity.class);
				intent_set.putExtra("scoreExplan", IntegralExplain);
				startActivity(intent_set);
				}else {
					Intent intent_headimg = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent_headimg);
				}
			break;
		default:
		}
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}

	@Override
	public void updateList(Intent intent)
	{
		if (intent.getStringExtra("type").equals("1"))
		{
			
		}
	}

	/* 轮播*/
	public void showPic()
	{
		// The carousel is stopped before its pages are rebuilt, and it restarts only if there is
		// more than one image.
		shop_head_img.stopTurning();
		ArrayList<String> imageList = new ArrayList<String>();
		for (int i = 0; i < adData.size(); i++)
		{
			// Each banner item contributes the first URL of its picture list.
			imageList.add(adData.get(i).getPicUrlList().get(0));
		}
		if (imageList != null && imageList.size() > 0)
		{
			shop_head_img.setPages(new CBViewHolderCreator<NetworkImageHolderView>()
			{
				@Override
				public NetworkImageHolderView createHolder()
				{
					return new NetworkImageHolderView(adData, getActivity(), "", true);
				}
			}, imageList);
			// With several images the carousel auto-turns every 3500 ms; with one image, paging is
			// disabled and only the indicator is set.
			if (imageList.size() > 1)
			{
				shop_head_img.startTurning(3500);
				shop_head_img.setSMPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },imageList);
			}
			else
			{
				shop_head_img.setPagingEnabled(false);
				shop_head_img.setSMPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },imageList);
			}

		}
	}

	/**
	 * JSON解析后UI界面加载 addPage是否增加页码（接口返回为true，本地缓存为false）
	 */
	private void updateListInfo(AllIntegralStoreNewsEntity mAllNewsEntity,boolean addPage)
	{
		lunboList = mAllNewsEntity.getLunboList();
		newsList = mAllNewsEntity.getTabList();	
		// Logged-out users always see 0 points.
		String nuMber="我的积分 0";
		IntegralExplain=mAllNewsEntity.getIntegralExplain();
		if(SixteenHourAppApplication.getInstance().isLoginState()){
			nuMber="我的积分 "+mAllNewsEntity.getIntegral();
			 if(isAdded()){
				 // The points value is also stored in preferences under "Integral".
				 PreferenceUtils.setPrefInt(getActivity(), "Integral", mAllNewsEntity.getIntegral());
			 }
        }
		if(isAdded()){
			SpannableStringBuilder builder = new SpannableStringBuilder(nuMber);  
	        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));  
	        // The span covers characters 0 to 3, the label text: for "我的积分 120" only those four
	        // characters get the color, and the number keeps the default style.
	        builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 integral_num.setText(builder);
		}else {
			integral_num.setText(nuMber);
		}
		if (currentPage == 1)
		{// 第一页更新数据
			// The empty-state view is shown only when both lists are non-null and empty; if either
			// is null, the else branch runs.
			if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1)
			{// 无内容
				swipeLayout.setVisibility(View.GONE);
				has_no_data_layout.setVisibility(View.VISIBLE);
				has_no_data_layout_text.setText("暂无内容");
				mHandler.sendEmptyMessage(21);
				mHandler.sendEmptyMessage(22);
			}
			else
			{
				// 填充顶部轮播图数据后，再添加到listview的头部
				if (lunboList == null || lunboList.size() < 1)
				{
					shop_head_layout.setVisibility(View.GONE);
					shop_head_img.setVisibility(View.GONE);
				}
				else
				{
					shop_head_layout.setVisibility(View.VISIBLE);
					shop_head_img.setVisibility(View.VISIBLE);
					adData = lunboList;
					showPic();
				}

				// 更新新闻数据
				if (newsList != null && newsList.size() > 0)
				{
					// The list is cleared only when the new page has items; a page 1 with banners
					// but no items keeps the old rows and marks no more data.
					if (listviewtData != null)
						listviewtData.clear();
					// For example, a server page 1 with 20 items moves currentPage to 2, so the
					// next onLoad asks for page 2; cached data never advances the page.
					if(addPage)
						currentPage++;
				}
				if (listviewtData != null)
				{
					if (newsList != null && newsList.size() > 0)
					{
						for (int i = 0; i < newsList.size(); i++)
						{
							listviewtData.add(newsList.get(i));
						}
						mHandler.sendEmptyMessage(3);
					}
					else
						swipeLayout.setHasMoreData(false);
					swipeLayout.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(21);
					mHandler.sendEmptyMessage(22);

				}
			}
		}
		else
		{// 加载更多

			// Load-more branch: items are appended rather than replacing the list.
			if (newsList != null && newsList.size() > 0)
			{
				if(addPage)
					currentPage++;
			}

			if (listviewtData != null)
			{
				if (newsList != null && newsList.size() > 0)
				{
					for (int i = 0; i < newsList.size(); i++)
					{
						listviewtData.add(newsList.get(i));
					}
					mHandler.sendEmptyMessage(3);
				}
				else
					swipeLayout.setHasMoreData(false);
				swipeLayout.setVisibility(View.VISIBLE);
				has_no_data_layout.setVisibility(View.GONE);
				// Only the load-more indicator is reset in this branch.
				mHandler.sendEmptyMessage(22);
			}
		}

	}

	@Override
	public void onDestroyView()
	{
		// Pending messages are dropped so that no handler case touches views after they are
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(lunboList!=null)lunboList.clear();
		lunboList=null;
		if(newsList!=null)newsList.clear();
		newsList=null;
		if(listviewtData!=null)listviewtData.clear();
		listviewtData=null;
		if(shop_head_img!=null)
		shop_head_img.stopTurning();
		// Pairs with the registration in initViews.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

}
