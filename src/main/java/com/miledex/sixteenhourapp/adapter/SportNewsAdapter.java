/*
 * Builds a list of up to three stacked rows, all from the first SportListEntity. Row 0 wraps a
 * nested news list, row 1 shows the first preferential offer, and row 2 shows a grid of zone
 * entries; each row has a footer that opens a fuller screen. The view type equals the position, so
 * each row inflates and recycles only its own layout and finds it again through the holder stored
 * in the view's tag. getView keeps the current holder, the nested news adapter and the news list
 * in fields that the click listeners and updataReadData share. updataReadData works only after row
 * 0 has been bound, because it forwards to the nested adapter created there.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReadActivity;
import com.miledex.sixteenhourapp.SportKaActivity;
import com.miledex.sixteenhourapp.TehuiActivity;
import com.miledex.sixteenhourapp.TehuiDetailActivity;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.SportListEntity;
import com.miledex.sixteenhourapp.entity.SportPerferentialEntity;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现：创建不同type的view
 * redViewHolder，perferentialViewHolder，zoneViewHolder,注意避免互相冲突
 * getView方法的实现；convertView.setTag();convertView.getTag();
 */
public class SportNewsAdapter extends BaseAdapter{

	/**
	 * Activity used to inflate rows, start screens, send the refresh broadcast and write
	 * preferences.
	 */
	private Activity mContext;
	/**
	 * Only element 0 is ever read; its news, preferential and zone lists drive every row.
	 */
	private List<SportListEntity> data;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	/**
	 * Holder of the row being bound for each type; each getView call sets and reads only the one
	 * matching its type, so the other two may hold stale views without harm.
	 */
	private RedViewHolder redViewHolder=null;
	private PerferentialViewHolder perferentialViewHolder=null;
	private ZoneViewHolder zoneViewHolder=null;
	/**
	 * Nested adapter for row 0, recreated on every bind of that row; updataReadData and the item
	 * click listener use whichever instance was created last.
	 */
	private NewsListViewAdapter sportRedAdapter;
	private SportZoneAdapter sportZoneAdapter;
	private FrameLayout.LayoutParams ps;
	private WindowManager wm;
	/**
	 * Image height keeps 16:9 with integer division, e.g. a 1080-pixel-wide screen gives 1080*9/16
	 * = 9720/16 = 607.
	 */
	private int width,height;//宽，高
	private String tabName;
	/**
	 * Sent as extra "keyid" to ReadActivity and "bankuai_id" to SportKaActivity, and passed to
	 * BaseActivity.intentNext.
	 */
	private String KEY_ID;
	
	public SportNewsAdapter(Activity context,List<SportListEntity> list,ImageLoader imageLoader,DisplayImageOptions option,String itemName,String ID) {
		mContext = context;
		data = list;
		mImageLoader=imageLoader;
		options=option;
		tabName = itemName;
		KEY_ID = ID;
		wm =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();//获取屏幕宽
		height=width*9/16;
		
	}

	/**
	 * Only data.get(0) decides the row count. News, preferential and zone lists all non-empty give
	 * 3 rows; news and preferential give 2; news alone gives 1. Otherwise the count is
	 * data.size(), but never more than getViewTypeCount().
	 */
	@Override
	public int getCount() {
		if(data==null||data.size()==0){
			return 0;
		}
		int count = 1;
		List<MNewsInfo> info = data.get(0).getNewsList();
		List<SportPerferentialEntity> mPerferential = data.get(0).getmSportPerferentialEntity();
		List<SportZoneEntity> mSportZoneEntity=data.get(0).getmSportZoneEntity();
		if (info != null && info.size() > 0 && mPerferential != null && mPerferential.size() > 0 && mSportZoneEntity != null && mSportZoneEntity.size() > 0) {
			count = 3;
		}else if(info != null && info.size() > 0 && mPerferential != null && mPerferential.size() > 0){
			count = 2;
		}else if (info != null && info.size() > 0) {
			count = 1;
		}else {
			count = Math.min(data.size(), getViewTypeCount());
		}
		return count;
		
	}

	/**
	 * Returns the position boxed as an Integer, not a data object; row content comes from
	 * data.get(0), never from the item.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
    
	@Override
	public int getItemViewType(int position) {
		// Every branch returns position, so the list checks change nothing and view type 0, 1 or 2
		// is simply the row index; getCount's cap of three rows keeps it inside getViewTypeCount.
		if (data != null && data.size() > 0) {
			if(data.get(0).getNewsList() != null && data.get(0).getNewsList().size() > 0 && data.get(0).getNewsList().get(0) instanceof MNewsInfo){
				return position;
			}else if (data.get(0).getmSportPerferentialEntity() != null && data.get(0).getmSportPerferentialEntity().size() > 0 && data.get(0).getmSportPerferentialEntity().get(0) instanceof SportPerferentialEntity) {
				return position;
			}else if(data.get(0).getmSportZoneEntity() != null && data.get(0).getmSportZoneEntity().size() > 0 && data.get(0).getmSportZoneEntity().get(0) instanceof SportZoneEntity){
				return position;
			}
		}
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns; because that value is the position,
		// getCount may never exceed this.
		return 3;//3种item类型
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because TYPE equals position, a recycled convertView passed in for this row was built
		// for the same type, so its tag holds the matching holder class.
		int TYPE = getItemViewType(position);//0,1,2三种item
		if (convertView == null) {
			if (TYPE >= 0) {
				if (TYPE == 0) {
					redViewHolder = new RedViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.sport_news_listitem_red, null);
					redViewHolder.redUpdate = (TextView) convertView.findViewById(R.id.soprt_news_listitem_red_update);
					redViewHolder.redListView = (MyListView) convertView.findViewById(R.id.soprt_news_listitem_red_list);
					redViewHolder.redMore = (RelativeLayout) convertView.findViewById(R.id.soprt_news_listitem_red_buttom);
					convertView.setTag(redViewHolder);
				} else if (TYPE == 1) {
					perferentialViewHolder = new PerferentialViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.sport_news_listitem_preferential, null);
					perferentialViewHolder.perferentialImg = (ImageView) convertView.findViewById(R.id.soprt_news_listitem_preferential_img);
					perferentialViewHolder.perferentialTitle = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_title);
				    perferentialViewHolder.perferentialTitleLayout = (RelativeLayout) convertView.findViewById(R.id.soprt_news_listitem_preferential_title_layout);
					perferentialViewHolder.perferentialAddr = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_addr);
					perferentialViewHolder.perferentialTag = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_text);
					perferentialViewHolder.perferentialInteresting = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_interesting);
					perferentialViewHolder.perferentialJoin = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_join);
					perferentialViewHolder.perferentialEnd = (TextView) convertView.findViewById(R.id.soprt_news_listitem_preferential_time);
					perferentialViewHolder.perferentialLayout = (LinearLayout) convertView.findViewById(R.id.soprt_news_listitem_preferential_layout);
					perferentialViewHolder.perferentialMore = (RelativeLayout) convertView.findViewById(R.id.soprt_news_listitem_preferential_buttom);
					convertView.setTag(perferentialViewHolder);
				} else if (TYPE == 2) {
					zoneViewHolder = new ZoneViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.sport_news_listitem_caf, null);
					zoneViewHolder.zoneGridView = (MyGridView) convertView.findViewById(R.id.soprt_news_listitem_caf_gridview);
					zoneViewHolder.zoneMore = (RelativeLayout) convertView.findViewById(R.id.soprt_news_listitem_caf_buttom);
					convertView.setTag(zoneViewHolder);
				}
			}
		}else if (TYPE>=0) {
			if (TYPE == 0) {
				redViewHolder=(RedViewHolder) convertView.getTag();
			}else if (TYPE == 1) {
				perferentialViewHolder=(PerferentialViewHolder) convertView.getTag();
			}else if (TYPE==2) {
				zoneViewHolder=(ZoneViewHolder) convertView.getTag();
			}
		}
		// Binding runs on every call, for both fresh and recycled views, so adapters and listeners
		// are reattached each time.
		if (TYPE >= 0) {
			if (TYPE == 0) {
				if (redViewHolder != null) {
					// Refreshing the field here keeps the click listener indexing the same list
					// that is handed to the nested adapter on the next line.
					mNewsInfo = data.get(0).getNewsList();
					// A null news list becomes an empty one, so the nested list shows no rows
					// instead of receiving null.
					sportRedAdapter = new NewsListViewAdapter(tabName,mContext, data.get(0).getNewsList() != null ? data.get(0).getNewsList() : new ArrayList<MNewsInfo>(), mImageLoader, options);
					redViewHolder.redListView.setAdapter(sportRedAdapter);
					
					redViewHolder.redUpdate.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The refresh control does not reload anything itself; the adapter's
							// own news list changes only through updataReadData.
							mContext.sendBroadcast(new Intent("action.updata.read.data"));
						}
					});
					
					redViewHolder.redMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, ReadActivity.class);
							i.putExtra("keyid", KEY_ID);
							mContext.startActivity(i);
						}
					});
					
					redViewHolder.redListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, 
								int position, long id) {
							// Reads the mNewsInfo field at click time, so after updataReadData the
							// position maps into the replaced list. It stores the keyID under
							// "readId"+keyID (keyID "42" gives key "readId42"), opens the item,
							// redraws the nested list and copies the clicked item into
							// UserRole.mNewsInfo.
							PreferenceUtils.setPrefString(mContext, "readId"+(mNewsInfo.get(position).getKeyID()), mNewsInfo.get(position).getKeyID());
							if (mNewsInfo != null) {
								BaseActivity.intentNext(mNewsInfo.get(position), mContext,KEY_ID);
								sportRedAdapter.notifyDataSetChanged();
								UserRole.mNewsInfo = mNewsInfo.get(position);
							}
						}
						
					});
				}
			}else if (TYPE == 1) {
				if (perferentialViewHolder != null) {
					//设置图片长宽比例为16:9
					if (data.get(0).getmSportPerferentialEntity().get(0).getPicUrls().size()>0) {//只取一张图片
						ps = (FrameLayout.LayoutParams)perferentialViewHolder.perferentialImg.getLayoutParams();
						// Width is read from the display on every bind, while height is the 16:9
						// value fixed in the constructor.
						ps.width=wm.getDefaultDisplay().getWidth();//获取屏幕宽
						ps.height=height;
						perferentialViewHolder.perferentialImg.setLayoutParams(ps);
						mImageLoader.displayImage(data.get(0).getmSportPerferentialEntity().get(0).getPicUrls().get(0), perferentialViewHolder.perferentialImg, options);
					}else {
						// A recycled row may still be loading or showing an earlier picture;
						// cancelling the task and clearing the drawable leaves it blank.
						mImageLoader.cancelDisplayTask(perferentialViewHolder.perferentialImg);
						perferentialViewHolder.perferentialImg.setImageDrawable(null);
					}
					perferentialViewHolder.perferentialTitleLayout.setVisibility(View.VISIBLE);
					perferentialViewHolder.perferentialTitle.setText(data.get(0).getmSportPerferentialEntity().get(0).getSponsor());
					perferentialViewHolder.perferentialAddr.setText("地址: "+data.get(0).getmSportPerferentialEntity().get(0).getAddress());
					perferentialViewHolder.perferentialTag.setText("优惠: "+data.get(0).getmSportPerferentialEntity().get(0).getFavourInfo());
					perferentialViewHolder.perferentialInteresting.setText(data.get(0).getmSportPerferentialEntity().get(0).getHits()+"");
					perferentialViewHolder.perferentialJoin.setText(data.get(0).getmSportPerferentialEntity().get(0).getShowNum()+"");
					// This text is always replaced by one of the two branches below.
					perferentialViewHolder.perferentialEnd.setText(data.get(0).getmSportPerferentialEntity().get(0).getCountdownStr());
					String s=data.get(0).getmSportPerferentialEntity().get(0).getCountdownStr();//设置剩余时间

			        SpannableStringBuilder  builder = new SpannableStringBuilder(s);
			        // Countdown text not in the "3天12小时" form is shown whole in #f3572e.
			        if (!Utils.isNumeric(s)) {
			        	perferentialViewHolder.perferentialEnd.setText(s);
			        	perferentialViewHolder.perferentialEnd.setTextColor(Color.parseColor("#f3572e"));
					}else {
						// Requires s to contain 天 followed later by 小时; otherwise indexOf returns
						// -1 and substring throws. For "3天12小时", num1 = 1 and num2 = 4, so spans
						// [0,1) and [2,4) turn "3" and "12" red, and num1+1 skips the single 天
						// character.
						int num1=s.substring(0, s.indexOf("天")).length();//剩余天数
						int num2=s.substring(0, s.indexOf("小时")).length();//剩余小时
						// Resets the base colour because a recycled view may still carry the red
						// set by the other branch.
						perferentialViewHolder.perferentialEnd.setTextColor(Color.parseColor("#000000"));
						ForegroundColorSpan red1 = new ForegroundColorSpan(Color.parseColor("#f3572e"));  
						builder.setSpan(red1, 0, num1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan red2 = new ForegroundColorSpan(Color.parseColor("#f3572e"));  
						builder.setSpan(red2, num1+1, num2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						perferentialViewHolder.perferentialEnd.setText(builder);
					}
					//优惠查看更多
					perferentialViewHolder.perferentialMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, TehuiActivity.class);
							mContext.startActivity(i);
						}
					});
					
					// Tapping the offer block opens the detail screen for the first offer only,
					// under the extra "keyID" (capital D, unlike the "keyid" used for
					// ReadActivity).
					perferentialViewHolder.perferentialLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, TehuiDetailActivity.class);
							i.putExtra("keyID", data.get(0).getmSportPerferentialEntity().get(0).getKeyID());
							mContext.startActivity(i);
						}
					});
				}
			}else if (TYPE == 2) {
				//组圈
				if (zoneViewHolder != null) {
					// The zone list is passed as it is, with no empty-list substitute for null as
					// row 0 has.
					sportZoneAdapter = new SportZoneAdapter(mContext, data.get(0).getmSportZoneEntity(), mImageLoader, options);
					zoneViewHolder.zoneGridView.setAdapter(sportZoneAdapter);
					
					zoneViewHolder.zoneMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, SportKaActivity.class);
							i.putExtra("bankuai_id", KEY_ID);
							mContext.startActivity(i);
						}
					});
				}
			}
		}
		return convertView;
	}
	
	/**
	 * News list indexed by row 0's item click listener; set on each bind of row 0 and by
	 * updataReadData.
	 */
	List<MNewsInfo> mNewsInfo;
	/**
	 * Must follow a bind of row 0, since sportRedAdapter is only created in getView. It replaces
	 * the list used by the click listener and the nested adapter, but not the one held in
	 * data.get(0).
	 */
	public void updataReadData(List<MNewsInfo> mMNewsInfo) {
		mNewsInfo = mMNewsInfo;
		sportRedAdapter.updateList(mMNewsInfo);
	}

	/**
	 * ---红圈holder
	 */
	private class RedViewHolder{        
        TextView redUpdate;
        MyListView redListView;
        RelativeLayout redMore;
	}

	/**
	 * ---优惠holder
	 */
	private class PerferentialViewHolder{
		 ImageView perferentialImg;
		 TextView perferentialAddr;
		 TextView perferentialTag;
		 TextView perferentialInteresting;
		 TextView perferentialJoin;
		 TextView perferentialEnd;
		 TextView perferentialTitle;
		 LinearLayout perferentialLayout;
		 RelativeLayout perferentialTitleLayout;
		 RelativeLayout perferentialMore;
	}

	/**
	 * Holds the zone grid and the footer that opens SportKaActivity with this tab's KEY_ID.
	 */
	private class ZoneViewHolder{
		MyGridView zoneGridView;
		RelativeLayout zoneMore;
	}
}
