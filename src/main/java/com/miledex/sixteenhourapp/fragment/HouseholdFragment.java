/*
 * Shows a pull-to-refresh, paged news list for one plate, with optional carousel and
 * recommended-designer headers above it. getNewsDataByPagerChange sends a request whose reply
 * arrives in mHandler as message 100. Page-1 replies are saved as raw JSON under tabName and
 * parsed into message 800; when offline, message 1 re-parses that cached JSON into message 801.
 * Both paths end in updateListInfo, which fills the headers and listviewtData and then queues UI
 * messages (3, 21, 22) back to the same handler, so every view change happens on the handler's
 * thread in the order queued.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.decoration.DesignerDetailActivity;
import com.miledex.sixteenhourapp.decoration.DesignerListActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.RecommendDesigner;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

public class HouseholdFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {

	/**
	 * Raw lists from the latest parsed response; updateListInfo replaces them on each parse and
	 * onDestroyView nulls them.
	 */
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
	private List<RecommendDesigner> designerList = new ArrayList<RecommendDesigner>();
	
	/**
	 * Backing list shared by reference with horizontalAdapter, so it is refilled in place rather
	 * than reassigned.
	 */
	private List<RecommendDesigner> designerData =  new ArrayList<RecommendDesigner>();
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
	/**
	 * Rows shown by the news adapter; null until onCreateView, and updateListInfo does nothing
	 * while it is null.
	 */
	private List<MNewsInfo> listviewtData = null;

	/**
	 * Sent as PageSize; currentPage is 1-based and advances only after a non-empty network page.
	 */
	private int CURRENT_PAGE_SIZE = 20;
	private int currentPage = 1;
	private NewsListViewAdapter adapter;
	private AllNewsEntity mAllNewsEntity;
	private String tabName;
	private String keyId;
	PullToRefreshView swipeLayout;
	LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	MyList newsListview;
	WebView content_webview;
	
	/**
	 * tagId of the last successful reply; only tag 100 is parsed into the list.
	 */
	private int tag;
	
	private HorizontalListViewAdapter horizontalAdapter;
	
	public HouseholdFragment() {
		super();
	}

	/**
	 * tabName keys the cached JSON and the adapter; mkeyId is sent as PlateID and passed on when
	 * opening items.
	 */
	public HouseholdFragment(String tabName, String mkeyId) {
		this.tabName = tabName;
		this.keyId = mkeyId;
	}
	
	public void getNewsDataByPagerChange() {
		if(NetworkUtil.isNetworkConnected(getActivity())){
			
			StringBuilder history = new StringBuilder(); 
			StringBuilder label = new StringBuilder(); 
			
				// Browsing history and labels are gathered only for the first page, so later pages
				// send both fields as empty strings. Ids are joined with a trailing comma and
				// labels with a trailing bar, e.g. ids a and b become "a,b,".
				if(currentPage==1){
				List<String> like_id = new ArrayList<String>();
				List<String> labellist = new ArrayList<String>();
				if(dbManage==null){
					initDBManage();
				}
				like_id = dbManage.queryHistoryNewsId(10);
				if(like_id!=null && like_id.size()>0){
					for(int i=0;i<like_id.size();i++){
						history.append(like_id.get(i));
						history.append(",");
					}
				}
				labellist = dbManage.queryLabelsId(100);
				if(labellist!=null && labellist.size()>0){
					for(int i=0;i<labellist.size();i++){
						label.append(labellist.get(i));
						label.append("|");
					}
				}
			}
			
			map.clear();
			map.put("PlateID", keyId);
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("RecentBrowseNewsID", history.toString());
			map.put("RecentBrowseLabels", label.toString());
			// Falls back to the default city when no "city" preference is stored.
			map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		}else {
			mHandler.sendEmptyMessage(1);
			if(isAdded()){ToastUtils.showToast(getString(R.string.netError));}
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 本地缓存
				String dbJson = queryNewsJson(tabName);
				// Cached JSON of 10 characters or fewer is treated as no cache, and the
				// empty-state layout is shown instead.
				if (dbJson != null && dbJson.length() > 10) {
					jsonParseData("parseAllNews", 801, dbJson, mHandler);
				} else {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			case 3:
				adapter.notifyDataSetChanged();
				// isfirstRefresh is set by onRefresh, so only the first list update after a pull
				// also runs the refresh-finish step in message 21.
				if(isfirstRefresh){
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;
			case 21:
				swipeLayout.finishRefreshing();
				cdt2.start();
				// Shows how many items the latest response returned, not the total in the list.
				if(newsList!=null){
				text_tuijian.setText("DAYNEWS为您推荐了"+newsList.size()+"条内容");
				}
				lashenAnimation(getActivity(), text_tuijian);
				cdt.start();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			case 100: // http请求
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (null != bundle) {
					// A failed request or a non-success body still sends messages 3 and 22, so the
					// spinners stop and the list redraws whatever it already holds.
					if (bundle.getString("req_state").equals("success")) {
						tag=bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");
						Log.e("HouseholdFragment", "res = "+res);
						if(isSuccess(res)){
						if(tag==100){
						// Only the first page is cached, which is the page message 1 can restore
						// when offline.
						if(currentPage==1){
							dbManage.saveNewsByNewsType(tabName, res);
						}
						jsonParseData("parseAllNews", 800, res, mHandler);
						}
						}else{
							if (tag == 131) {
								ToastUtils.showToast("加载失败");
							} else if (tag == 902) {
								mHandler.sendEmptyMessage(2);
							}
							mHandler.sendEmptyMessage(3);
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(22);
					}
				}
				bundle.clear();
				break;
			// Network results pass addPage true and advance currentPage; cached results (801) pass
			// false so re-showing the cache does not skip a page.
			case 800:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, true);
				break;
				
			case 801:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, false);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Drops queued messages so no handler case reaches views or lists after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (lunboList != null)
			lunboList.clear();
		lunboList = null;
		
		if (designerList != null)
			designerList.clear();
		designerList = null;

		if (newsList != null)
			newsList.clear();
		newsList = null;

		if (listviewtData != null)
			listviewtData.clear();
		listviewtData = null;
		if (cyclicviewpager != null) {
			cyclicviewpager.stopTurning();
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header views and DB helper are prepared before the layout is inflated because the
		// adapter and list below use them.
		initUniversalImage();
		initDBManage();
		initWeatherHeadViews();
		initAdHeaderView();
		initDesignerView();
		currentPage = 1;
		// A new list is created on each view creation, replacing the one nulled in onDestroyView.
		listviewtData = new ArrayList<MNewsInfo>();
		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		adapter = new NewsListViewAdapter(tabName, getActivity(), listviewtData, mImageLoader, options);
		// The ad header is added before setAdapter and removed further down; updateListInfo
		// re-adds it only when carousel data arrives.
		newsListview.addHeaderView(headerAdView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		// The request starts before the view is returned; results arrive later through mHandler
		// once the rest of this method has run.
		getNewsDataByPagerChange();
		swipeLayout.addHeadViews(headWeatherView, 0);
		newsListview.removeHeaderView(headerAdView);
		
		 // The adapter constructor reads designer_horizontalListView's layout params, so that view
		 // must already exist here.
		 horizontalAdapter = new HorizontalListViewAdapter(designerData);
		designer_horizontalListView.setAdapter(horizontalAdapter);
		designer_horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			// Looks the designer up in designerData, the same list the adapter draws, so positions
			// line up.
			RecommendDesigner mNewsInfo = designerData.get(arg2);
			Intent intent = new Intent(getActivity(), DesignerDetailActivity.class);
			intent.putExtra("keyId", mNewsInfo.getKeyId());
			startActivity(intent);
			}
			});
		
		designer_layout.setOnClickListener(this);
		return view;

	}

	private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean addPage) {
		if (listviewtData != null) {
			lunboList = mAllNewsEntity.getLunboList();
			newsList = mAllNewsEntity.getTabList();
			designerList = mAllNewsEntity.getDesignerList();
			if (currentPage == 1) {
				// The empty state is shown only when both lists are present and empty; a null list
				// does not count as empty.
				if ((lunboList != null && lunboList.size() < 1)&&(newsList != null && newsList.size() < 1)) {
					
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				} else {
					// Headers are removed before being re-added so repeated refreshes never stack
					// duplicate headers.
					if (lunboList == null || lunboList.size() < 1) {
						newsListview.removeHeaderView(headerAdView);
					} else {
						newsListview.removeHeaderView(headerAdView);
						newsListview.addHeaderView(headerAdView);
						adData = lunboList;
						showPic();
					}
					
					if (designerList != null && designerList.size() < 1) {
						newsListview.removeHeaderView(headerDesignerView);
					} else {
						if (designerList != null && designerList.size() > 0) {
							newsListview.removeHeaderView(headerDesignerView);
							newsListview.addHeaderView(headerDesignerView);
							// Copies into designerData instead of reassigning it, because
							// horizontalAdapter holds that list.
							designerData.clear();
							for (int i = 0; i < designerList.size(); i++) {
								designerData.add(designerList.get(i));
							}
							horizontalAdapter.notifyDataSetChanged();
						}
					}
					
					// With a non-empty first network page of 20 items the old rows are cleared and
					// currentPage goes from 1 to 2, so the next onLoad requests PageIndex 2.
					if (newsList != null && newsList.size() > 0) {
						if (currentPage == 1) {
							listviewtData.clear();
						}
						if (addPage) {
							currentPage++;
						}
					}
					if (listviewtData != null) {
						if (newsList != null && newsList.size() > 0) {
							for (int i = 0; i < newsList.size(); i++) {
								listviewtData.add(newsList.get(i));
							}
							listviewtData = removeDuplicate(listviewtData);
							mHandler.sendEmptyMessage(3);
						}else{
							// An empty first page disables load-more.
							swipeLayout.setHasMoreData(false);
							mHandler.sendEmptyMessage(3);
						}
						
						swipeLayout.setVisibility(View.VISIBLE);
						has_no_data_layout.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(22);
						mHandler.sendEmptyMessage(4);
					}
				}
			}else {
				// Later pages append to the existing rows; an empty page disables load-more and
				// skips the redraw message.
				if (newsList != null && newsList.size() > 0) {
					if (currentPage == 1) {
						listviewtData.clear();
					}
					if (addPage) {
						currentPage++;
					}
				}
				if (listviewtData != null) {
					if (newsList != null && newsList.size() > 0) {
						for (int i = 0; i < newsList.size(); i++) {
							listviewtData.add(newsList.get(i));
						}
						listviewtData = removeDuplicate(listviewtData);
						mHandler.sendEmptyMessage(3);
					}else{
						swipeLayout.setHasMoreData(false);
					}
					
					swipeLayout.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(22);
					mHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Autoplay is stopped first so rebuilding the pages never leaves an earlier run going.
	 */
	public void showPic() {
		cyclicviewpager.stopTurning();
		List<String> imageList = new ArrayList<String>();
		for (int i = 0; i < adData.size(); i++) {
			imageList.add(adData.get(i).getPicUrl());
		}
		if (imageList != null && imageList.size() > 0) {
			cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView(adData, getActivity(), keyId);
				}
			}, imageList);
			// Several images rotate every 3500 ms; a single image has paging disabled, and the
			// final indicator argument differs between the two cases.
			if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true }, adData, false);
			} else {
				cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true }, adData, true);
			}
		}
	}
	

	@Override
	public void initViews(View view) {

	}

	@Override
	public void initViewListener() {

	}

	/**
	 * Load-more reuses currentPage as already advanced by the previous page.
	 */
	@Override
	public void onLoad() {
		getNewsDataByPagerChange();
	}

	@Override
	public void onRefresh() {
		// A pull resets to page 1, so the next non-empty reply clears the list and history and
		// labels are sent again.
		currentPage = 1;
		isfirstRefresh = true;
		getNewsDataByPagerChange();
		getWeatherData();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
			// ListView positions count header rows, so they are subtracted to index listviewtData.
			if (newsListview.getHeaderViewsCount() > 0) {
				position -= newsListview.getHeaderViewsCount();
			}
			MNewsInfo mNewsInfo = listviewtData.get(position);
			// Stores a per-item "readId" preference keyed by the item id.
			PreferenceUtils.setPrefString(getActivity(), "readId"+listviewtData.get(position).getKeyID(), listviewtData.get(position).getKeyID());
			if (mNewsInfo != null) {
				// Only types 1, 3 and 4 get their hit count raised locally; a hit string that does
				// not parse is left unchanged.
				if (mNewsInfo.getNewsType() == 1||mNewsInfo.getNewsType() == 3||mNewsInfo.getNewsType() == 4) {
					try { 
						String hits = mNewsInfo.getHits();
						mNewsInfo.setHits(String.valueOf((Integer.parseInt(hits)+1)));
						listviewtData.set(position, mNewsInfo);
					} catch (Exception e) {

					}
				}
				// Records the opened item with the current time in milliseconds in dbManage before
				// navigating.
				dbManage.insertNewsId(mNewsInfo.getKeyID(),String.valueOf(System.currentTimeMillis()));
				BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
				UserRole.mNewsInfo = mNewsInfo;
				// Redraws so the raised hit count shows.
				adapter.notifyDataSetChanged();
			}
			}catch(Exception e){
				
			}
		}
	};
	
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the empty-state layout retries the request only when a network is available.
		if (id == R.id.has_no_data_layout) {
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast(getString(R.string.netError));
			}
		}else if(id == R.id.designer_layout){
			Intent	intent_message = new Intent(getActivity(), DesignerListActivity.class);
			startActivity(intent_message);
		}
	}
	
	/**
	 * Opens a fixed item from the list it was given, chosen by the position passed at
	 * construction.
	 */
	class ShowPicViewPagerOnClick implements View.OnClickListener {

		private List<MNewsInfo> list;
		private int lbPosition;

		public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {
			this.list = mlist;
			this.lbPosition = mposition;
		}

		@Override
		public void onClick(View v) {

			MNewsInfo mNewsInfo = list.get(lbPosition);
			if (mNewsInfo != null) {
				BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
			}
		}
	}

	@Override
	public void updateList(Intent intent){
		// Only intents whose "type" extra is "1" change the list; other types are ignored.
		if (intent.getStringExtra("type").equals("1")) {
			updateListLike(listviewtData, adapter, intent);
		} 
	}

	private class HorizontalListViewAdapter extends BaseAdapter{
		
		private List<RecommendDesigner> data = new ArrayList<RecommendDesigner>();
		private int dw = 0;
		private int dh = 0;
		
		public HorizontalListViewAdapter(List<RecommendDesigner> mdata){
			data = mdata;
			// Each card is half the screen width minus 10dp, and dh gives it a 16:9 height. For
			// example, 1080px wide at density 3 gives dw = 540 − 30 = 510, dh = 510·9/16 = 286
			// with integer division, and a list height of 286 + 90 = 376.
			dw = DisplayUtil.getWidth(getActivity())/2-DisplayUtil.dip2px(getActivity(),10);
			dh = dw*9/16;
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) designer_horizontalListView.getLayoutParams();
			params.height = dh + DisplayUtil.dip2px(getActivity(),30);
			designer_horizontalListView.setLayoutParams(params);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row reuses the child views cached in its tag instead of looking them up
			// again.
			ViewHolder hodler;
			if (convertView == null) {
				hodler = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.designer_layout, null);
				hodler.headImg = (ImageView) convertView.findViewById(R.id.designer_head);
				hodler.name = (TextView) convertView.findViewById(R.id.designer_name);
				hodler.specialty = (TextView) convertView.findViewById(R.id.designer_specialty);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			// The avatar path is relative and is prefixed with the fixed static host.
			mImageLoader.displayImage("http://static.daynews.example"+data.get(position).getAvatarPic(), hodler.headImg, options);
			hodler.name.setText(data.get(position).getDesignerName());
			hodler.specialty.setText(data.get(position).getGoodStyle());
			
			return convertView;
		}

		private class ViewHolder {
			private ImageView headImg;
			private TextView name;
			private TextView specialty;
		}
	}
	
}
