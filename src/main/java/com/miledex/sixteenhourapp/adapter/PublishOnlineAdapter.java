/*
 * Binds a list of ExposureEntitiy submissions to rows of the publish_item layout, showing each
 * one's text, time, review state and pictures, and wires delete and re-edit actions back to the
 * hosting activity. getView picks a picture layout by count: a lone ImageView for one picture,
 * otherwise a MyGridView fed by a per-row PublishContentAdapter. Tapping either picture view opens
 * ImageBrowseActivity with the row's URL list. Deleting goes through a confirmation dialog and
 * then MyPublishActivity.deleteData, so the Activity passed in must be a MyPublishActivity;
 * re-editing starts MakeBrokeNewsActivity for a result.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.MakeBrokeNewsActivity;
import com.miledex.sixteenhourapp.MyPublishActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog.OnDialogDissmissListener;
import com.miledex.sixteenhourapp.entity.ExposureEntitiy;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyTextView2;

import java.util.ArrayList;
import java.util.List;

public class PublishOnlineAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ExposureEntitiy> list;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only
	 * describes the current row within a single getView call.
	 */
	private ViewHolder viewHolder = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Inner grid adapter for the row most recently bound; each getView replaces it with a fresh
	 * one for that row's pictures.
	 */
	private PublishContentAdapter publishContentAdapter;
	private DBManage dbManage;
	
	public PublishOnlineAdapter(Activity context, List<ExposureEntitiy> list, ImageLoader imageLoader, DisplayImageOptions option, DBManage dbManage) {
		this.mActivity = context;
		this.mImageLoader = imageLoader;
		this.list = list;
		this.options = option;
		this.dbManage = dbManage;
	}

	/**
	 * Swaps the backing list by reference and asks the attached list view to rebind; a null list
	 * shows as zero rows through getCount.
	 */
	public void updateList(List<ExposureEntitiy> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity, so getItem callers get an Integer index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		// Child views are looked up and cached in the tag only for a freshly inflated row;
		// recycled rows reuse the tag, so each visibility below has to be set again on every bind.
		if (convertview == null) {
			viewHolder = new ViewHolder();
			convertview = LayoutInflater.from(mActivity).inflate(R.layout.publish_item, null);

			viewHolder.publish_gridview =  (MyGridView)convertview.findViewById(R.id.publish_gridview);
			
			viewHolder.publish_del = (TextView)convertview.findViewById(R.id.publish_del);
			viewHolder.publish_edit = (TextView)convertview.findViewById(R.id.publish_edit);
			viewHolder.publish_release = (Button)convertview.findViewById(R.id.publish_release);
			viewHolder.publish_reward = (TextView)convertview.findViewById(R.id.publish_reward);
			viewHolder.publish_draft_flag = (TextView)convertview.findViewById(R.id.publish_draft_flag);
			
			viewHolder.publish_title = (MyTextView2)convertview.findViewById(R.id.publish_title);
			viewHolder.publish_illegal = (TextView)convertview.findViewById(R.id.publish_illegal);
			viewHolder.publish_gridview_one = (ImageView) convertview.findViewById(R.id.publish_gridview_one);
			
			convertview.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertview.getTag();
		}
		
		// The draft flag and edit text are hidden for every row; re-editing is offered only
		// through the release button.
		viewHolder.publish_draft_flag.setVisibility(View.GONE);
		viewHolder.publish_edit.setVisibility(View.GONE);		
		
		//获取到违规内容原因
		String str = list.get(position).getRefuseReason().toString().trim();
		// allowEdit matters only for status 2: zero keeps the time line, any other value swaps it
		// for an edit button.
		int allowEdit = list.get(position).getAllowEdit();
		// Rewarded submissions get a fixed label in front of the add time; others show the time
		// alone.
		if(list.get(position).isRewardState()){
			viewHolder.publish_reward.setText("已获爆料奖励 " + list.get(position).getAddTime());
		}else{
			viewHolder.publish_reward.setText(list.get(position).getAddTime());
		}
		//投稿状态
		if(list.get(position).getPushStatus() == 0){
			// Statuses 0 and 1 look the same: time line shown, reason and release button hidden.
			viewHolder.publish_reward.setVisibility(View.VISIBLE);
			viewHolder.publish_illegal.setVisibility(View.GONE);
			viewHolder.publish_release.setVisibility(View.GONE);
		}else if(1 == list.get(position).getPushStatus()){
			viewHolder.publish_reward.setVisibility(View.VISIBLE);
			viewHolder.publish_illegal.setVisibility(View.GONE);
			viewHolder.publish_release.setVisibility(View.GONE);
		}else if(2 == list.get(position).getPushStatus()){
			//审核失败，显示原因
			viewHolder.publish_illegal.setText(str);
			// Status 2 is a rejected submission: the trimmed refuse reason read above is shown in
			// publish_illegal.
			viewHolder.publish_illegal.setVisibility(View.VISIBLE);
			
			if(allowEdit == 0){
				viewHolder.publish_reward.setVisibility(View.VISIBLE);
				viewHolder.publish_release.setVisibility(View.GONE);
			}else{
				//允许重新编辑
				viewHolder.publish_reward.setVisibility(View.GONE);
				// Re-editing reuses publish_release with a new label; PublishOnClickListener
				// routes its click to MakeBrokeNewsActivity.
				viewHolder.publish_release.setVisibility(View.VISIBLE);
				viewHolder.publish_release.setText("编辑");
				
			}
		}
		
		viewHolder.publish_title.setText(list.get(position).getContent());
		

			// A new inner adapter is built on each bind so the grid shows this row's pictures even
			// when the row view is recycled from another position.
			publishContentAdapter = new PublishContentAdapter(mActivity, list.get(position).getPicUrlsList());
			
			viewHolder.publish_gridview.setAdapter(publishContentAdapter);
		
		// Layout by picture count: exactly four use a 2-column grid, exactly one uses the lone
		// ImageView, any other positive count a full-width 3-column grid, and none hides both
		// views.
		if (list.get(position).getPicUrlsList()!=null&& list.get(position).getPicUrlsList().size()>0) {
			if (list.get(position).getPicUrlsList().size()==4) {
				viewHolder.publish_gridview.setNumColumns(2);
				DisplayMetrics dm = new DisplayMetrics();
				this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Integer division runs before the multiply: a 1080-pixel-wide screen gives
				// 1080/3*2 = 720, a 1000-pixel one gives 333*2 = 666.
				int screenWidth = 	dm.widthPixels/3*2;// 屏幕宽度的三分之二
				int itemWidth = 240;
				int padding = viewHolder.publish_gridview.getHorizontalSpacing();
				// The grid is narrowed to two-thirds of the screen minus 15dp (converted by
				// DisplayUtil.dip2px), so four pictures form a compact 2x2 block.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth-DisplayUtil.dip2px(mActivity, 15), LayoutParams.WRAP_CONTENT); //创建一个GridView布局参数对象
				viewHolder.publish_gridview.setLayoutParams(linearParams);
				viewHolder.publish_gridview_one.setVisibility(View.GONE);
				viewHolder.publish_gridview.setVisibility(View.VISIBLE);
			} else if(list.get(position).getPicUrlsList().size()==1) {
				viewHolder.publish_gridview_one.setVisibility(View.VISIBLE);
				viewHolder.publish_gridview.setVisibility(View.GONE);
				
				// The single picture is loaded straight into the lone ImageView, bypassing the
				// grid and its adapter.
				mImageLoader.displayImage(list.get(position).getPicUrlsList().get(0), viewHolder.publish_gridview_one, options);
				
				viewHolder.publish_gridview_one.setOnClickListener(new ImageClick(list.get(position).getPicUrlsList(),position));
			}else{
				viewHolder.publish_gridview_one.setVisibility(View.GONE);
				viewHolder.publish_gridview.setVisibility(View.VISIBLE);
				// Layout params go back to full width here because a recycled row may still carry
				// the narrower four-picture width.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //创建一个GridView布局参数对象
				viewHolder.publish_gridview.setLayoutParams(linearParams);
				viewHolder.publish_gridview.setNumColumns(3);
			}

		}else{
			viewHolder.publish_gridview_one.setVisibility(View.GONE);
			viewHolder.publish_gridview.setVisibility(View.GONE);
		}
		
		// New listeners capture this bind's position, replacing those left from the row view's
		// previous position.
		viewHolder.publish_release.setOnClickListener(new PublishOnClickListener(position));
		viewHolder.publish_del.setOnClickListener(new PublishOnClickListener(position));
		viewHolder.publish_edit.setOnClickListener(new PublishOnClickListener(position));
		
		return convertview;
	}
	
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		MyGridView publish_gridview;
		
		TextView publish_del;
		TextView publish_edit;
		TextView publish_reward;
		TextView publish_draft_flag;
		
		TextView publish_illegal;
		Button publish_release;
		
		MyTextView2 publish_title;
		ImageView publish_gridview_one;
		
		
	}
	
	/**
	 * Acts by clicked view id on the position captured at bind time; publish_edit has no case and
	 * falls through to default.
	 */
	public class PublishOnClickListener implements OnClickListener{
		private int position;
		public PublishOnClickListener(int posi) {
			position = posi;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			//删除
			case R.id.publish_del:
				// Deletion waits for the dialog's dismissal callback, which reads the entry's key
				// ID at that moment; the cast requires the host Activity to be MyPublishActivity.
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("删除该条内容?", "确定", true, mActivity, true);
				showToastDialog.setOnDialogDissmissListener(new OnDialogDissmissListener() {
							@Override
							public void onDissmiss() {
								((MyPublishActivity)mActivity).deleteData(list.get(position).getKeyID());
							}

						});
				
				break;
			//重新编辑
			case R.id.publish_release:
				
				// Opens MakeBrokeNewsActivity with the entry's content, anonymity as "1" or "0",
				// key ID and picture URLs; the host gets the result under
				// ONLINE_MODIFY_BROKE_REQUEST.
				Intent intent = new Intent();
				intent.setClass(mActivity, MakeBrokeNewsActivity.class);
				intent.putExtra("broke_source", "broke");
				intent.putExtra("flag", "2");
				intent.putExtra("textContent", list.get(position).getContent());
				if(list.get(position).isAnonymous()){
					intent.putExtra("IsAnonymous", "1");
				}else{
					intent.putExtra("IsAnonymous", "0");
				}
				intent.putExtra("KeyID", list.get(position).getKeyID());
				
				// Picture URLs travel inside a nested Bundle stored under "bundle", keyed
				// "pictureContent".
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("pictureContent", list.get(position).getPicUrlsList());
				intent.putExtra("bundle", bundle);
				mActivity.startActivityForResult(intent, MyPublishActivity.ONLINE_MODIFY_BROKE_REQUEST);
				
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * Tap handler for the lone single-picture view; it opens the browser on page 0, which for a
	 * one-picture row is that picture.
	 */
	private class ImageClick implements OnClickListener{
		private ArrayList<String> imageList;
		private int position;
	
		public ImageClick(ArrayList<String> imageList,int position) {
			this.imageList = imageList;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("objectName", "1");
			intent.putExtra("isShow", true);
			intent.putStringArrayListExtra("imageList", imageList);
			intent.setClass(mActivity, ImageBrowseActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an ImageBrowseActivity already in the task and closes
			// activities above it, so repeated taps do not stack browsers.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPager", 0);
			mActivity.startActivity(intent);
		}
		
	}

	/**
	 * Feeds one row's picture URLs to the MyGridView as one publish_content_item cell per URL;
	 * getCount sizes whatever list it was given.
	 */
	private class PublishContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private ArrayList<String> picturePath = new ArrayList<String>();
		private PublishContentAdapter.ViewHolder holder = null;

		public PublishContentAdapter(Context context, ArrayList<String> data) {
			inflater = LayoutInflater.from(context);
			mContext = context;
			this.picturePath = data;
		}

		@Override
		public int getCount() {
			return picturePath.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A view is reused only when it carries a holder tag; otherwise a new cell is inflated
			// and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (PublishContentAdapter.ViewHolder)convertView.getTag();
			} else {
				holder = new PublishContentAdapter.ViewHolder();
				convertView = inflater.inflate(R.layout.publish_content_item, null);
				holder.publish_content_image = (ImageView)convertView.findViewById(R.id.publish_content_image);
				convertView.setTag(holder);
			}

			mImageLoader.displayImage(picturePath.get(position), holder.publish_content_image, options);
			holder.publish_content_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URLs are copied into a new list for the extra, and the tapped cell's
					// position becomes the browser's starting page.
					ArrayList<String> networkImages = new ArrayList<String>();
					if (picturePath != null && picturePath.size()>0) {
						for (int i = 0; i < picturePath.size(); i++) {
							networkImages.add(picturePath.get(i));
						}
					}
					
					Intent intent = new Intent();
					intent.putExtra("objectName", "1");
					intent.putExtra("isShow", true);
					intent.putStringArrayListExtra("imageList", networkImages);
					intent.setClass(mActivity, ImageBrowseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selectPager", position);
					mActivity.startActivity(intent);
				}
			});
			return convertView;
		}


		private class ViewHolder {
			ImageView publish_content_image;
		}
		
	
	}
}
