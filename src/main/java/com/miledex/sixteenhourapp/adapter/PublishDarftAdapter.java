/*
 * Binds saved drafts to ListView rows. Each row shows a source tag icon, the draft text, and its
 * pictures, either as a single image or as a grid whose column count and width depend on how many
 * pictures there are. Every row button gets a per-position listener that does one of three things:
 * it hands the draft to the hosting MyPublishActivity for upload, opens MakeBrokeNewsActivity for
 * editing, or confirms and deletes the draft from the database and the list. Pictures load through
 * the shared ImageLoader and options, and a tap opens ImageBrowseActivity on the draft's whole
 * picture list. The host activity must be a MyPublishActivity, because both upload and the
 * empty-list path cast to it.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.MakeBrokeNewsActivity;
import com.miledex.sixteenhourapp.MyPublishActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.DraftEntity;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyTextView2;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({ "NewApi", "ViewHolder" })
public class PublishDarftAdapter extends BaseAdapter {
	private ListView listView;
	private ImageLoader mImageLoader;
	// The constructor replaces this initial list with the caller's list, so removals made here
	// also change the caller's list. getCount treats a null list as empty.
	private ArrayList<DraftEntity> draftData = new ArrayList<DraftEntity>();//原始数据
	private Activity mActivity;
	// Reassigned for every row that has pictures, so only the latest one is held here. Each grid
	// keeps its own adapter through setAdapter.
	private PublishContentAdapter publishContentAdapter;
	// Overwritten on every getView call, so it is only meaningful during the binding of one row.
	private ViewHolder viewHolder = null;
	private DisplayImageOptions options;

	// Used only to delete a draft's stored row, matched by its data time, when the user removes
	// it.
	private DBManage dbManage;

	public PublishDarftAdapter(ListView listView, Activity context,
			ArrayList<DraftEntity> draftData, ImageLoader mImageLoader,
			DisplayImageOptions options, DBManage dbManage) {
		this.listView = listView;
		this.mActivity = context;
		this.draftData = draftData;
		this.mImageLoader = mImageLoader;
		this.options = options;

		this.dbManage = dbManage;
	}

	@Override
	public int getCount() {
		return draftData == null ? 0 : draftData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DraftEntity, so callers that need the draft must
		// index draftData directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only for newly inflated rows; recycled rows reuse the tagged
		// holder. For that reason every visibility below is reset on each bind, or a recycled row
		// would keep the previous draft's state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.publish_item, null);
			viewHolder.publish_gridview = (MyGridView) convertView
					.findViewById(R.id.publish_gridview);
			viewHolder.publish_del = (TextView) convertView
					.findViewById(R.id.publish_del);
			viewHolder.publish_edit = (TextView) convertView
					.findViewById(R.id.publish_edit);
			viewHolder.publish_release = (Button) convertView
					.findViewById(R.id.publish_release);

			viewHolder.publish_reward = (TextView) convertView
					.findViewById(R.id.publish_reward);
			viewHolder.publish_draft_flag = (TextView) convertView
					.findViewById(R.id.publish_draft_flag);

			viewHolder.publish_title = (MyTextView2) convertView
					.findViewById(R.id.publish_title);

			viewHolder.publish_illegal = (TextView) convertView
					.findViewById(R.id.publish_illegal);
			
			viewHolder.publish_darft_tag=(ImageView) convertView.findViewById(R.id.publish_darft_tag);//草稿tag图标

			viewHolder.publish_gridview_one = (ImageView) convertView
					.findViewById(R.id.publish_gridview_one);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Draft rows always show release and edit, and always hide the reward, draft flag and
		// illegal markers, whatever the recycled row showed before.
		viewHolder.publish_release.setVisibility(View.VISIBLE);
		viewHolder.publish_reward.setVisibility(View.GONE);
		viewHolder.publish_draft_flag.setVisibility(View.GONE);
		viewHolder.publish_edit.setVisibility(View.VISIBLE);
		viewHolder.publish_illegal.setVisibility(View.GONE);
		

		// "sport".equals is null-tolerant, so a draft with a null source, or any source other than
		// "sport", gets the other tag drawable.
		if("sport".equals(draftData.get(position).getSouceFrom())){
			viewHolder.publish_darft_tag.setBackground(mActivity.getResources().getDrawable(R.drawable.darft_sport));
		}else {
			viewHolder.publish_darft_tag.setBackground(mActivity.getResources().getDrawable(R.drawable.darft_baoliao));
		}

		viewHolder.publish_title.setText(draftData.get(position)
				.getTextContent());

		// The picture count picks the layout: 4 gives a two-column grid, 1 gives the single
		// ImageView, and any other count gives a three-column, full-width grid.
		if (draftData.get(position).getPictureContent() != null
				&& draftData.get(position).getPictureContent().size() > 0) {
			publishContentAdapter = new PublishContentAdapter(mActivity, draftData.get(position).getPictureContent());
			viewHolder.publish_gridview.setAdapter(publishContentAdapter);
			if (draftData.get(position).getPictureContent().size() == 4) {
				// 根据屏幕宽度动态分配gridview显示宽度
				viewHolder.publish_gridview.setNumColumns(2); // 列数
				// 获取分辨率宽度
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Division happens before multiplication on ints. On a 1080-pixel-wide screen,
				// 1080 / 3 * 2 = 720, and 15dp is subtracted below, so four pictures form a
				// two-by-two block about two thirds of the screen wide.
				int screenWidth = dm.widthPixels / 3 * 2;
				int height = viewHolder.publish_gridview.getHorizontalSpacing()
						+ 240;
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						screenWidth - DisplayUtil.dip2px(mActivity, 15), // 宽度设置
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				viewHolder.publish_gridview.setLayoutParams(linearParams);
				viewHolder.publish_gridview_one.setVisibility(View.GONE);
				viewHolder.publish_gridview.setVisibility(View.VISIBLE);
			} else if (draftData.get(position).getPictureContent().size() == 1) {
				viewHolder.publish_gridview.setVisibility(View.GONE);
				// An empty first path hides the single image as well; the grid is already hidden,
				// so such a row shows no picture.
				if (!draftData.get(position).getPictureContent().get(0)
						.equals("")) {
					// The case-insensitive "http" prefix also matches "https" and marks a remote
					// URL. Anything else is treated as a local path and turned into a file URI the
					// loader can read.
					if (draftData.get(position).getPictureContent().get(0)
							.toLowerCase().startsWith("http")) {
						mImageLoader.displayImage(
								draftData.get(position).getPictureContent()
										.get(0),
								viewHolder.publish_gridview_one, options);
					} else {
						mImageLoader.displayImage(
								Uri.fromFile(
										new File(draftData.get(position)
												.getPictureContent().get(0)))
										.toString(),
								viewHolder.publish_gridview_one, options);
					}
					// The listener captures the picture list at bind time, and ImageClick always
					// opens the browser on page 0.
					viewHolder.publish_gridview_one
							.setOnClickListener(new ImageClick(draftData.get(
									position).getPictureContent(), position));
					viewHolder.publish_gridview_one.setVisibility(View.VISIBLE);
				} else {
					viewHolder.publish_gridview_one.setVisibility(View.GONE);
				}
			} else {
				// Reached for counts such as 2, 3, 5 or more; the width goes back to fill-parent
				// in case a recycled row carried the narrower four-picture width.
				viewHolder.publish_gridview_one.setVisibility(View.GONE);
				viewHolder.publish_gridview.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, // 宽度设置
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				viewHolder.publish_gridview.setLayoutParams(linearParams);
				viewHolder.publish_gridview.setNumColumns(3); // 列数
			}
		} else {
			// 无图片时隐藏复用行中残留的图片
			viewHolder.publish_gridview.setVisibility(View.GONE);
			viewHolder.publish_gridview_one.setVisibility(View.GONE);
		}
		// Fresh listeners on each bind make a recycled row's buttons act on its current position.
		// One listener class serves all three buttons and dispatches on the clicked view's id.
		viewHolder.publish_release
				.setOnClickListener(new PublishOnClickListener(position));
		viewHolder.publish_del
				.setOnClickListener(new PublishOnClickListener(position));
		viewHolder.publish_edit
				.setOnClickListener(new PublishOnClickListener(position));

		return convertView;
	}

	private class ViewHolder {
		MyGridView publish_gridview;
		ImageView publish_gridview_one;
		TextView publish_del;
		TextView publish_edit;
		TextView publish_illegal;

		Button publish_release;
		TextView publish_reward;
		TextView publish_draft_flag;
		MyTextView2 publish_title;
		ImageView publish_darft_tag;
	}

	private class PublishContentAdapter extends BaseAdapter {
		/**
		 * After construction this is the draft's own picture list, not a copy, so getCount
		 * reflects later changes to that list.
		 */
		private ArrayList<String> picturePath = new ArrayList<String>();
		private LayoutInflater inflater;
		private ViewHolder holder = null;

		public PublishContentAdapter(Context context, ArrayList<String> data) {
			inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled view without a tag is treated like a new one and inflated fresh.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.publish_content_item,
						null);
				holder.publish_content_image = (ImageView) convertView
						.findViewById(R.id.publish_content_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty path hides the image but still occupies a grid cell.
			if (!picturePath.get(position).equals("")) {
				if (picturePath.get(position).toLowerCase().startsWith("http")) {
					mImageLoader.displayImage(picturePath.get(position),
							holder.publish_content_image, options);
				} else {
					mImageLoader.displayImage(
							Uri.fromFile(new File(picturePath.get(position)))
									.toString(),
							holder.publish_content_image, options);
				}
				holder.publish_content_image.setVisibility(View.VISIBLE);
			} else {
				holder.publish_content_image.setVisibility(View.GONE);
			}
			// 设置点击图片 查看大图
			holder.publish_content_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is rebuilt on every tap with the same http-or-file rule used for
					// display, so the browser receives loadable URIs for all pictures of the
					// draft.
					ArrayList<String> networkImages = new ArrayList<String>();
					if (picturePath != null && picturePath.size() > 0) {
						for (int i = 0; i < picturePath.size(); i++) {
							if (picturePath.get(i).toLowerCase()
									.startsWith("http")) {
								networkImages.add(picturePath.get(i));
							} else {
								networkImages.add(Uri
										.fromFile(
												new File(picturePath.get(i)))
										.toString());
							}
						}
					}
					Intent intent = new Intent();
					intent.putExtra("objectName", "1");
					intent.putExtra("isShow", false);
					intent.putStringArrayListExtra("imageList", networkImages);
					intent.setClass(mActivity, ImageBrowseActivity.class);
					// CLEAR_TOP closes any activities above an existing ImageBrowseActivity in the
					// task instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This cell's grid position becomes the starting page, so the browser opens on
					// the tapped picture.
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

	// Used for the single-picture row. It converts paths exactly like the grid cells do, but
	// always starts the browser at page 0.
	private class ImageClick implements View.OnClickListener {
		private ArrayList<String> imageList;
		private int position;

		public ImageClick(ArrayList<String> imageList, int position) {
			this.imageList = imageList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ArrayList<String> networkImages = new ArrayList<String>();
			if (imageList != null && imageList.size() > 0) {
				for (int i = 0; i < imageList.size(); i++) {
					if (imageList.get(i).toLowerCase().startsWith("http")) {
						networkImages.add(imageList.get(i));
					} else {
						networkImages.add(Uri
								.fromFile(new File(imageList.get(i))).toString());
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("objectName", "1");
			intent.putExtra("isShow", false);
			intent.putStringArrayListExtra("imageList", networkImages);
			intent.setClass(mActivity, ImageBrowseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPager", 0);
			mActivity.startActivity(intent);
		}
	}

	// The position is fixed when the row is bound. After a deletion, updateData triggers a rebind,
	// which gives the remaining rows new listeners with their shifted positions.
	public class PublishOnClickListener implements View.OnClickListener {
		private int position;

		public PublishOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_release:
				invokeUpLoad(position);
				break;

			case R.id.publish_edit:
				Intent intent = new Intent();
				intent.setClass(mActivity, MakeBrokeNewsActivity.class);
				// Any source other than "sport" is sent to the editor as "broke". The editor
				// result comes back to the host under DRAFT_MODIFY_BROKE_REQUEST.
				if("sport".equals(draftData.get(position).getSouceFrom())){
					intent.putExtra("broke_source", "sport");
				}else {
					intent.putExtra("broke_source", "broke");
				}
				intent.putExtra("flag", "1");
				intent.putExtra("IsAnonymous", draftData.get(position)
						.getIsAnonymous());
				intent.putExtra("textContent", draftData.get(position)
						.getTextContent());
				intent.putExtra("id", draftData.get(position).getId());
				// Pictures travel inside a nested Bundle under the "bundle" extra, so the receiver
				// must unpack that Bundle to read them.
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("pictureContent", draftData.get(
						position).getPictureContent());
				intent.putExtra("bundle", bundle);
				mActivity.startActivityForResult(intent, MyPublishActivity.DRAFT_MODIFY_BROKE_REQUEST);
				break;

			case R.id.publish_del:
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("删除该条内容?", "确定", true, mActivity,
						true);
				showToastDialog
						.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
							@Override
							public void onDissmiss() {
								// Runs in the dialog's dismiss callback. The database row is
								// matched by the draft's data time, not its id; then the list
								// entry is removed by index and updateData refreshes the view,
								// showing the empty state when the last draft goes.
								dbManage.deleteDraft(draftData.get(position)
										.getDataTime());
								draftData.remove(position);
								updateData(draftData);
							}
						});
				break;
			default:
				break;
			}
		}
	}

	// 通过ID删除
	public void deleteOneById(String id) {
		// Removes only the first draft whose id equals the given one, and only from the list, not
		// the database. Each draft's id must be non-null here, because equals is called on it.
		// With no match the list is unchanged, but the view is still refreshed.
		for (int i = 0; i < draftData.size(); i++) {
			if (draftData.get(i).getId().equals(id)) {
				draftData.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	// Swaps in the given list as the backing list. An empty list makes the host show its no-data
	// state before the rows are refreshed.
	public void updateData(ArrayList<DraftEntity> draftData) {
		this.draftData = draftData;
		if(draftData.size()==0){
			((MyPublishActivity)mActivity).showNoData();
		}
		notifyDataSetChanged();
	}

	// Upload is delegated to the host, which receives the draft, its row position and its source
	// so it can tell which row it came from.
	public void invokeUpLoad(int position) {
		((MyPublishActivity) mActivity).judgeBroke(draftData.get(position), position,draftData.get(position).getSouceFrom());
	}

	// Removes by index from the list only, leaving the database untouched. The position must be
	// valid for the current list size.
	public void deletPosition(int position) {
		draftData.remove(position);
		notifyDataSetChanged();
	}
}
